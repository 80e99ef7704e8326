// Stand-in for Picasso under the short name m.e_2: a_5(context).a(url).a(imageView) loads an image address into a view; hands on to Picasso.
package m;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class e_2 {
	private final Picasso picasso;

	private e_2(Picasso picasso) {
		this.picasso = picasso;
	}

	public static e_2 a_5(Context context) {
		return new e_2(Picasso.with(context));
	}

	public Request a(String url) {
		return new Request(picasso.load(url));
	}

	public static class Request {
		private final RequestCreator creator;

		Request(RequestCreator creator) {
			this.creator = creator;
		}

		public void a(ImageView view) {
			creator.into(view);
		}
	}
}
