// Stand-in for Gson under the short name bt.e_2: a(Object) writes JSON, a(String, Type) reads it (null text gives null); hands on to Gson.
package bt;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class e_2 {
	private final Gson gson = new Gson();

	public String a(Object object) {
		return gson.toJson(object);
	}

	public <T> T a(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
