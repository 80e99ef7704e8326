package adapter;

import android.content.Context;

import app.collage.fragment.TextStickerFragment;

/**
 * The overlay frames of TextStickerFragment.frameIds; position 0 stands for "no frame".
 */
public class FrameAdapter extends StickerAdapter {

    public FrameAdapter(Context context) {
        super(context, TextStickerFragment.frameIds);
    }
}
