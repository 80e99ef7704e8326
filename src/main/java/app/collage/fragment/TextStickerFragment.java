/*
 * Builds a screen for decorating a collage image with text stickers, picture stickers and frames,
 * and for saving the result. onCreateView inflates the layout, loads the asset fonts into the
 * static fontList and registers this fragment and several anonymous listeners on the controls. The
 * style controls (seek bars, colour lists, alignment buttons, font grid) each write one shared
 * style field and then call renderText to redraw the preview from all of those fields. The apply
 * button hands the same rendering to the CollageViewMaker as a new sticker. The save button
 * captures the collage area, writes it to external storage and opens the share screen. handleBack
 * closes one open panel per call in a fixed order, and offers to exit once no panel is left open.
 */
package app.collage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar.OnProgressChangeListener;

import adapter.ColorBackgroundAdapter;
import adapter.FrameAdapter;
import adapter.StickerAdapter;
import roman.collagephotovideo.AdConfig;
import roman.collagephotovideo.collage.HorizontalView;
import roman.collagephotovideo.R;
import roman.collagephotovideo.Splash.ShareActivity;
import roman.collagephotovideo.collage.BitmapHolder;
import roman.collagephotovideo.util.CollageViewMaker;
import roman.collagephotovideo.util.TextStyle;
import roman.collagephotovideo.util.TextStyle.Alignment;
import roman.collagephotovideo.view.AlighnmentLayout;
import roman.collagephotovideo.view.CollageGridAdapter;
import roman.collagephotovideo.view.ColorLayout;
import roman.collagephotovideo.view.FontLayout;
import roman.collagephotovideo.view.ShadowLayout;
import roman.collagephotovideo.view.StrokeLayout;

/**
 * One instance listens for clicks, font grid item clicks and seek bar changes, and each handler
 * branches on the id of the view that fired.
 */
public class TextStickerFragment extends Fragment implements OnClickListener, OnItemClickListener, OnProgressChangeListener {
    /**
     * Static, so every instance shares it. loadFonts clears it and then adds font1 to font26 in
     * order, so position n in the font grid selects the font added at index n.
     */
    public static ArrayList<Typeface> fontList;
    /**
     * Holds 13 entries indexed by frame list position. The frame click listener handles position 0
     * on its own and clears the frame, so entry 0 is never read by that listener.
     */
    public static int[] frameIds = {R.drawable.cbg1, R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8,
            R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12};
    Typeface font8;
    Typeface font9;
    Typeface vijayaFont;
    /**
     * The last sticker bitmap that was decoded. The sticker list listener decodes a new one only
     * when stickerMode is 0; in any other mode it reuses this value.
     */
    Bitmap selectedBitmap;
    Typeface robotoLightFont;
    Animation slideInAnim;
    EditText textInput;
    GridView fontGrid;
    HorizontalScrollView toolScroll;
    ImageView applyButton;
    LinearLayout alignmentOption;
    RelativeLayout collageArea;
    TextView textTitle;
    MaterialRippleLayout saveRipple;
    ColorBackgroundAdapter colorAdapter;
    FrameAdapter frameAdapter;
    StickerAdapter stickerAdapter;
    String robotoPath;
    DiscreteSeekBar opacitySeek;
    HorizontalView stickerList;
    /**
     * Receives every sticker, whether rendered text or a resource image, through addImage, and
     * removes the selected one through deleteSelected.
     */
    CollageViewMaker stickerCanvas;
    public AlighnmentLayout alignmentPanel;
    public ColorLayout colorPanel;
    public FontLayout fontPanel;
    public ShadowLayout shadowPanel;
    public StrokeLayout strokePanel;
    CollageGridAdapter fontAdapter;
    /**
     * The typeface renderText actually draws with. It starts as the edit text's own typeface and
     * is replaced when a font grid item is clicked. The typeface held inside a TextStyle is not
     * the one used.
     */
    Typeface selectedFont;
    Animation slideOutAnim;
    ImageView changeButton;
    LinearLayout applyGrid;
    RelativeLayout textEditor;
    private TextView cartoonLabel;
    String vijayaPath;
    DiscreteSeekBar outerSeek, shadowSeek, distanceSeek;
    HorizontalView frameList;
    Typeface font1;
    ImageView deleteButton;
    LinearLayout backButton;


    private TextView flowerLabel;
    HorizontalView strokeColorList;
    Typeface font10, font11, font12, font13, font14, font15, font16,
            font17, font18, font19, font20, font21, font22, font23,
            font24, font25, font26;
    LinearLayout leftAlignButton;
    ImageView displayImage;
    LinearLayout stickerButton;
    private TextView loveLabel;
    HorizontalView textColorList;
    ImageView previewImage;
    LinearLayout textApplyButton;
    private TextView loveCaption;

    ImageView frameImage;

    private TextView partyLabel;

    LinearLayout colorOption;
    private TextView retroLabel;
    private TextView textLabel;
    Typeface font2;
    Typeface font3;
    Typeface font4;
    Typeface font5;
    Typeface font6, font7;

    LinearLayout shadowOption;
    LinearLayout stickerMenu;
    LinearLayout strokeOption;
    LinearLayout textEditPanel;
    /**
     * The current text style. Alignment, colours, outline, shadow and opacity live in fields, so
     * every preview render and the final apply read the same values whichever control changed them
     * last.
     */
    TextStyle.Alignment alignment;

    /**
     * renderText replaces this colour's alpha with the opacity. The default 0 therefore draws as
     * opaque black when opacity is 255, not as transparent.
     */
    int outlineColor;
    int outlineWidth;
    LinearLayout cartoonButton;
    LinearLayout centreOption;
    boolean textVisible;
    /**
     * Alpha from 0 to 255. The opacity seek bar sets it as 255 minus its progress.
     */
    int opacity;
    int shadowColor;


    /**
     * Shadow offset in pixels, passed to the fill paint's shadow layer. The distance seek bar
     * rewrites only shadowDx.
     */
    float shadowDx, shadowDy;
    /**
     * renderText uses half of this as the shadow blur radius. Sizes that give a radius of 0 remove
     * the shadow layer altogether.
     */
    int shadowSize;
    /**
     * Receives the value returned by deleteSelected when the delete button is pressed.
     */
    int stickerCount;
    /**
     * renderText appends every non-empty text it renders, preview renders included.
     */
    ArrayList<String> textHistory;
    /**
     * 0 makes a sticker list click decode the image at StickerAdapter.stickerIds[position]. Every
     * assignment in the click handlers sets 0.
     */
    int stickerMode;
    /**
     * Redraws the preview after each edit with white fill, left alignment, no outline and full
     * opacity, not with the current style fields. The next control change re-renders the preview
     * with the current fields.
     */
    TextWatcher textWatcher;
    LinearLayout flowerButton;
    int fillColor;
    LinearLayout fontButton;
    LinearLayout localButton;
    LinearLayout loveButton;
    LinearLayout partyButton;
    LinearLayout retroButton;
    LinearLayout rightAlignButton;
    LinearLayout frameButton;
    LinearLayout previewPanel;
    LinearLayout wordsButton;

    /**
     * The default style is left aligned, with no outline and full opacity.
     */
    public TextStickerFragment() {
        // The shadow defaults to dark grey, offset by (3, 2), with size 0. A size of 0 gives a
        // zero blur radius, so no shadow is drawn until the shadow seek bar moves.
        alignment = TextStyle.Alignment.Left;
        outlineColor = 0;
        outlineWidth = 0;
        textVisible = true;
        opacity = 255;
        shadowColor = Color.DKGRAY;
        shadowDx = 3F;
        shadowDy = 2.0F;
        shadowSize = 0;
        stickerCount = 0;
        textHistory = new ArrayList<String>();
        stickerMode = 0;
        // The views this watcher reads do not exist yet at construction. It can only fire once
        // onCreateView has found them and registered the watcher on textInput.
        textWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The preview panel becomes visible on the first edit and is never hidden again by
                // the code here.
                previewPanel.setVisibility(View.VISIBLE);
                Bitmap bitmap = renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(), Color.WHITE,
                        Alignment.Left, 0, 0, 0, Color.DKGRAY, 0,
                        255, 3.0F, 2.0F));
                previewImage.setImageBitmap(bitmap);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        };
        fillColor = Color.WHITE;
    }




    /**
     * Plain factory. It passes no arguments bundle, so all state comes from the constructor
     * defaults.
     */
    public static TextStickerFragment newInstance() {
        return new TextStickerFragment();
    }

    static {
        // Runs once per class load. The list then lives as long as the process and is shared by
        // all instances.
        fontList = new ArrayList<Typeface>();
    }


    /**
     * Needs an attached activity for its asset manager, so it can only run once the fragment is
     * attached; onCreateView calls it. Asset names must match exactly, including the .otf and .TTF
     * extensions. Typeface.createFromAsset throws a RuntimeException when an asset cannot be
     * loaded.
     */
    private void loadFonts() {
        font1 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font1.ttf");
        font2 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font2.otf");
        font3 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font3.ttf");
        font4 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font4.ttf");
        font5 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font5.ttf");
        font6 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font6.otf");
        font7 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font7.ttf");
        font8 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font8.ttf");
        font9 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font9.ttf");
        font10 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font10.ttf");
        font11 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font11.TTF");
        font12 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font12.ttf");
        font13 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font13.ttf");
        font14 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font14.ttf");
        font15 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font15.ttf");
        font16 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font16.ttf");
        font17 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font17.ttf");
        font18 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font18.ttf");
        font19 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font19.ttf");
        font20 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font20.ttf");
        font21 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font21.ttf");
        font22 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font22.ttf");
        font23 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font23.ttf");
        font24 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font24.ttf");
        font25 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font25.ttf");
        font26 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font26.ttf");

        // Clearing first keeps the static list at 26 entries each time a view is created, not 26
        // more per call.
        fontList.clear();
        fontList.add(font1);
        fontList.add(font2);
        fontList.add(font3);
        fontList.add(font4);
        fontList.add(font5);
        fontList.add(font6);
        fontList.add(font7);
        fontList.add(font8);
        fontList.add(font9);
        fontList.add(font10);
        fontList.add(font11);
        fontList.add(font12);
        fontList.add(font13);
        fontList.add(font14);
        fontList.add(font15);
        fontList.add(font16);
        fontList.add(font17);
        fontList.add(font18);
        fontList.add(font19);
        fontList.add(font20);
        fontList.add(font21);
        fontList.add(font22);
        fontList.add(font23);
        fontList.add(font24);
        fontList.add(font25);
        fontList.add(font26);


    }

    /**
     * The context must be an Activity because of the cast. When no view has focus there is no
     * window token to use, and nothing is hidden.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Loads two further asset fonts into robotoLightFont and vijayaFont from the paths stored in
     * robotoPath and vijayaPath.
     */
    private void loadFontPaths() {
        robotoPath = "fonts/Roboto-Light.ttf";
        vijayaPath = "fonts/vijaya.ttf";
        robotoLightFont = Typeface.createFromAsset(getActivity().getAssets(),
                robotoPath);
        vijayaFont = Typeface.createFromAsset(getActivity().getAssets(),
                vijayaPath);
    }



    /**
     * Captures the drawing cache of the collage area as two separate mutable ARGB_8888 copies.
     * BitmapHolder.sharedBitmap is the static that onCreateView later shows as the display image.
     * AdConfig.collageBitmap is the copy written to disk. The path statics in AdConfig are set
     * before the write, so other screens can read them afterwards.
     */
    private void saveCollage() {
        collageArea.setDrawingCacheEnabled(true);
        collageArea.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Copying detaches the result from the view's cache, which is discarded once drawing cache
        // is disabled again.
        BitmapHolder.sharedBitmap = collageArea
                .getDrawingCache().copy(Bitmap.Config.ARGB_8888,
                        true);
        AdConfig.collageBitmap = collageArea
                .getDrawingCache().copy(Bitmap.Config.ARGB_8888,
                        true);
        // The folder is the external storage root plus AdConfig.saveFolderName. mkdirs creates any
        // missing parents and does nothing when the folder already exists.
        String storagePath = Environment.getExternalStorageDirectory().toString();
        File folder = new File(storagePath + "/" + AdConfig.saveFolderName);
        folder.mkdirs();
        // The name is built from the current time in milliseconds, for example
        // collage_1700000000000.jpg, so successive saves normally get distinct files.
        File imageFile = new File(folder, "collage_" + System.currentTimeMillis() + ".jpg");
        AdConfig.savedPath = imageFile.getPath();
        AdConfig.selectedImagePath = AdConfig.savedPath;
        // This first Uri is parsed from the plain path. It is replaced by a file Uri after a
        // successful write.
        AdConfig.savedUri = Uri.parse(AdConfig.savedPath);
        if (imageFile.exists())
            imageFile.delete();
        // Success is told once the file is written. An exception while writing is told instead,
        // and the media scan and the share screen do not follow.
        try {
            if (!imageFile.exists())
                imageFile.createNewFile();
            FileOutputStream out = new FileOutputStream(imageFile);
            // Bitmap.compress ignores the quality argument for the lossless PNG format, so the 80
            // has no effect on the output.
            AdConfig.collageBitmap
                    .compress(
                            Bitmap.CompressFormat.PNG,
                            80, out);
            out.close();
            collageArea.setDrawingCacheEnabled(false);
            Toast.makeText(getActivity(), "Save Successfully", Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(getActivity(), "Save Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to index the new file, so gallery apps can list it.
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        AdConfig.savedUri = Uri.fromFile(new File(
                AdConfig.savedPath));
        intent.setData(AdConfig.savedUri);
        try {
            // Records the path of this save in AdConfig.lastSavedPath.
            AdConfig.lastSavedPath = AdConfig.savedPath;
        } catch (Exception exception1) {
        }
        getActivity().sendBroadcast(intent);

        // Started only after the file is written and the AdConfig path statics are set. CLEAR_TOP
        // brings an existing instance of the share activity to the front and clears the activities
        // above it.
        Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(shareIntent);
    }

    /**
     * Draws the text into a new bitmap at a fixed 50 px text size using selectedFont. For each
     * line it draws the outline paint first and the fill paint on top, so the fill covers the
     * inner half of the stroke. Empty text yields a 1x1 transparent bitmap, so callers always get
     * a non-null bitmap.
     */
    public Bitmap renderText(TextStyle style) {

        Bitmap bitmap;
        if (style.getText().length() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        } else {

            // At most one of these flags is true. If the alignment is none of these three values,
            // the loop draws nothing and the bitmap stays transparent.
            boolean alignLeft = style.getAlignment() == Alignment.Left;
            boolean alignMiddle = style.getAlignment() == Alignment.Middle;
            boolean alignRight = style.getAlignment() == Alignment.Right;
            String text = style.getText();
            textHistory.add(text);
            // String.split drops trailing empty strings, so "ab\n" gives one line, and a blank
            // middle line such as "a\n\nb" is kept as an empty row.
            String lines[] = text.split("\n");
            if (lines.length == 0) {
                // text made only of line breaks has no line to measure
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            int lineCount = lines.length;
            int longestLength = 0;
            int longestIndex = 0;
            int count = 0;
            String measuredLines[] = lines;
            int measuredCount = measuredLines.length;
            // Finds the longest line by character count, not by pixel width. On a tie the first
            // such line wins, because the comparison is strict. count always equals i here.
            for (int i = 0; i < measuredCount; i++) {
                String line = measuredLines[i];
                if (line.length() > longestLength) {
                    longestLength = line.length();
                    longestIndex = count;
                }
                count++;
            }

            // Both paints use the same 50 px size and typeface, so the outline and the fill glyphs
            // line up exactly.
            Paint fillPaint = new Paint();
            fillPaint.setTextSize(50);
            fillPaint.setColor(style.getFillColor());
            // setAlpha after setColor replaces the fill colour's own alpha with the opacity field.
            fillPaint.setAlpha(style.getOpacity());
            float width;
            float baseline;
            int lineHeight;
            fillPaint.setTypeface(selectedFont);
            // The blur radius is half the shadow size, so a size of 10 gives radius 5.
            fillPaint.setShadowLayer(style.getShadowSize() / 2, style.getShadowDx(),
                    style.getShadowDy(), style.getShadowColor());
            // Width is measured only on the line with the most characters. A shorter line with
            // wider glyphs can be wider than this and be clipped on the right.
            width = (int) (0.5F + fillPaint.measureText(lines[longestIndex]));
            // ascent() is negative, so its negation is the distance from the top of a row to its
            // baseline. Each value is rounded by adding 0.5 and truncating. Example: ascent -46.4
            // and descent 12.2 give baseline 46 and lineHeight 58.
            baseline = (int) (0.5F + -fillPaint.ascent());
            lineHeight = (int) (0.5F + (baseline + fillPaint.descent()));
            Log.d("abcd", "width_paint:" + width + ",baseline:" + baseline + ",height_pane:"
                    + lineHeight);
            // Average glyph width of the longest line, used to estimate how far to shift shorter
            // lines. Example: width 300 over 10 characters gives 30. A 6-character line aligned
            // right then starts at 10 + 30 * 4 = 130.
            float charWidth = width / (float) lines[longestIndex].length();
            Log.d("abcd", "singhle_width:" + charWidth);
            // The bitmap is 100 px wider than the longest line and lines * lineHeight + 49 px
            // tall. Example: 3 lines with lineHeight 58 give 3 * 58 - 1 + 50 = 223 px.
            bitmap = Bitmap.createBitmap(100 + (int) width, lineHeight * lineCount
                    + (0 * lineCount - 1) + 50, Bitmap.Config.ARGB_8888);
            // New ARGB_8888 bitmaps start transparent. Erasing makes it explicit that only the
            // glyphs and the shadow are opaque.
            bitmap.eraseColor(Color.TRANSPARENT);
            Paint strokePaint = new Paint();
            strokePaint.setTextSize(50);
            strokePaint.setStyle(Paint.Style.STROKE);
            // Android treats a stroke width of 0 as a one-pixel hairline, so the outline is still
            // drawn when the outer seek bar is at 0.
            strokePaint.setStrokeWidth(style.getOutlineWidth());
            strokePaint.setColor(style.getOutlineColor());
            // This replaces the outline colour's alpha too. With the default outlineColor of 0 and
            // opacity 255, the outline is opaque black.
            strokePaint.setAlpha(style.getOpacity());
            strokePaint.setTypeface(selectedFont);
            Canvas canvas = new Canvas(bitmap);
            int row = 0;
            String drawnLines[] = lines;
            int drawnCount = drawnLines.length;
            // Row n has its baseline at n * lineHeight + baseline. Example: lineHeight 58 and
            // baseline 46 put row 2 at y = 162.
            for (int i = 0; i < drawnCount; i++) {
                String line = drawnLines[i];
                // String.trim returns a new string and leaves line unchanged, so leading and
                // trailing spaces still count in the offsets below.
                line.trim();
                // Right alignment starts at x = 10 plus one average glyph width per missing
                // character, so each line ends roughly where the longest line ends.
                if (alignRight)
                    canvas.drawText(line, 10F + charWidth * (float) (longestLength - line.length()),
                            row * (0 + lineHeight) + baseline, strokePaint);

                if (alignRight)
                    canvas.drawText(line, 10F + charWidth * (float) (longestLength - line.length()),
                            row * (0 + lineHeight) + baseline, fillPaint);

                // (longestLength - line.length()) / 2 is integer division before the multiply. A
                // difference of 5 characters shifts the line by 2 glyph widths, not 2.5.
                if (alignMiddle)
                    canvas.drawText(line,
                            10F + (float) ((longestLength - line.length()) / 2) * charWidth,
                            row * (0 + lineHeight) + baseline, strokePaint);

                if (alignMiddle)
                    canvas.drawText(line,
                            10F + (float) ((longestLength - line.length()) / 2) * charWidth,
                            row * (lineHeight + 0) + baseline, fillPaint);

                // Left alignment uses a fixed x of 50, while right and middle start from 10.
                // Left-aligned text therefore sits 40 px further in.
                if (alignLeft)
                    canvas.drawText(line, 50F, row * (0 + lineHeight) + baseline,
                            strokePaint);

                if (alignLeft)
                    canvas.drawText(line, 50F, row * (0 + lineHeight) + baseline,
                            fillPaint);
                row++;
            }
        }
        return bitmap;

    }



    /**
     * Required by OnProgressChangeListener. Nothing happens when tracking starts.
     */
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Each case stores the new value in one style field and re-renders the preview from all the
     * current fields. fromUser is not checked, so progress set from code re-renders the preview
     * too. Seek bars without a matching case fall to default and change nothing.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

        switch (seekBar.getId()) {
            default:
                break;

            case R.id.seekbar_text_shadow:
                // Range 0 to 10, set in onCreateView, so the blur radius runs from 0 to 5.
                shadowSize = value;
                previewImage.setImageBitmap(renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(), fillColor,
                        alignment, outlineColor, outlineWidth, shadowSize, shadowColor,
                        0, opacity, shadowDx, shadowDy)));
                break;

            case R.id.seekbar_text_distance:
                // With shadowDy at its default of 2 and progress from 0 to 10, this yields -8
                // down to -18. Example: progress 4 gives 2 - 4 - 10 = -12.
                shadowDx = shadowDy - (float) value - 10F;
                previewImage.setImageBitmap(renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(), fillColor,
                        alignment, outlineColor, outlineWidth, shadowSize, shadowColor,
                        0, opacity, shadowDx, shadowDy)));
                break;

            case R.id.seekbar_color_opacity:
                // Progress 0 gives 255, fully opaque, and progress 255 gives 0, invisible.
                // Example: progress 55 gives alpha 200.
                opacity = 255 - value;
                previewImage.setImageBitmap(renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(), fillColor,
                        alignment, outlineColor, outlineWidth, shadowSize, shadowColor,
                        0, opacity, shadowDx, shadowDy)));
                break;

            case R.id.seekbar_text_outer:
                // Range 0 to 10 px. renderText hands it straight to the stroke paint.
                outlineWidth = value;
                previewImage.setImageBitmap(renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(), fillColor,
                        alignment, outlineColor, outlineWidth, shadowSize, shadowColor,
                        0, opacity, shadowDx, shadowDy)));
                break;

        }

    }

    /**
     * Checks the sticker list, then the frame list, then the text editor, then the text edit
     * panel, and closes only the first one that is visible. Only when none is open does it show
     * the exit dialog. It returns true only in that last case, letting a caller tell a closed
     * panel from a pending exit prompt.
     */
    public boolean handleBack() {
        boolean exitDialogShown = false;
        if (stickerList.getVisibility() == View.VISIBLE)
            stickerList.setVisibility(View.GONE);
        else if (frameList.getVisibility() == View.VISIBLE)
            frameList.setVisibility(View.GONE);

        else if (textEditor.getVisibility() == View.VISIBLE) {
            // Reverses what the text apply button set: the sticker menu and the save button come
            // back, and the text editor and apply bar are hidden.
            stickerMenu.setVisibility(View.VISIBLE);
            textEditor.setVisibility(View.GONE);
            applyGrid.setVisibility(View.GONE);
            saveRipple.setVisibility(View.VISIBLE);

        } else if (textEditPanel.getVisibility() == View.VISIBLE) {
            // Steps back from style editing to text entry. All five option panels are set to
            // INVISIBLE, so they keep their layout space.
            textEditPanel.setVisibility(View.GONE);
            textEditor.setVisibility(View.VISIBLE);
            alignmentPanel.setVisibility(View.INVISIBLE);
            colorPanel.setVisibility(View.INVISIBLE);
            shadowPanel.setVisibility(View.INVISIBLE);
            strokePanel.setVisibility(View.INVISIBLE);
            fontPanel.setVisibility(View.INVISIBLE);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            // A non-cancelable dialog can only be dismissed with Yes or No, not with back or a
            // touch outside it.
            builder.setCancelable(false);
            builder.setMessage("Do you want to Exit?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // Finishes the host activity, which ends this fragment with it.
                            getActivity().finish();

                        }
                    }
            );
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }
                    }
            );
            builder.create().show();
            exitDialogShown = true;
        }

        return exitDialogShown;

    }

    /**
     * Required by OnStopTrackingTouch. The preview has already been updated in onProgressChanged,
     * so nothing is needed here.
     */
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Any request whose result code is 111 finishes the host activity. The request code is not
     * checked, and every other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 111)
            getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        // Ids registered in onCreateView that have no case here fall to default and do nothing.
        switch (view.getId()) {
            default:
                break;

            // Shows the sticker list and hides the tool row and the frame list. A new
            // StickerAdapter is built on every click.
            case R.id.ll_cartoon:
                toolScroll.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                stickerAdapter = new StickerAdapter(getActivity());
                stickerList.setAdapter(stickerAdapter);
                stickerMode = 0;
                break;

            // Same as the cartoon button, but the delete button is also made visible.
            case R.id.btn_sticker:
                deleteButton.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                toolScroll.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                stickerAdapter = new StickerAdapter(getActivity());
                stickerList.setAdapter(stickerAdapter);
                stickerMode = 0;
                break;

            // Shows the frame list with a fresh FrameAdapter and reveals the delete button.
            case R.id.btn_frame:
                deleteButton.setVisibility(View.VISIBLE);
                toolScroll.setVisibility(View.GONE);
                frameList.setVisibility(View.VISIBLE);
                frameAdapter = new FrameAdapter(getActivity());
                frameList.setAdapter(frameAdapter);
                stickerMode = 0;
                break;

            // Opens the text entry editor and the apply bar, and hides the menus, lists and save
            // button. handleBack and apply_grid restore them.
            case R.id.btn_text_apply:
                deleteButton.setVisibility(View.VISIBLE);
                textEditor.setVisibility(View.VISIBLE);
                stickerMenu.setVisibility(View.GONE);
                toolScroll.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                applyGrid.setVisibility(View.VISIBLE);
                saveRipple.setVisibility(View.GONE);
                break;

            // Removes the currently selected sticker from the canvas and keeps the value
            // deleteSelected returns.
            case R.id.iv_deletee:
                stickerCount = stickerCanvas.deleteSelected();
                break;

            // Each alignment button stores its value and re-renders the preview with the full
            // current style.
            case R.id.left_alighment:
                alignment = Alignment.Left;
                previewImage.setImageBitmap(renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(), fillColor,
                        alignment, outlineColor, outlineWidth, shadowSize, shadowColor,
                        0, opacity, shadowDx, shadowDy)));
                break;

            case R.id.centre_ll:
                alignment = Alignment.Middle;
                previewImage.setImageBitmap(renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(), fillColor,
                        alignment, outlineColor, outlineWidth, shadowSize, shadowColor,
                        0, opacity, shadowDx, shadowDy)));
                break;

            case R.id.right_alighment_ll:
                alignment = Alignment.Right;
                previewImage.setImageBitmap(renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(), fillColor,
                        alignment, outlineColor, outlineWidth, shadowSize, shadowColor,
                        0, opacity, shadowDx, shadowDy)));
                break;

            // Each of the five option tabs shows its own panel and sets the other four to
            // INVISIBLE, so only one panel is visible at a time.
            case R.id.alighnment_ll:
                alignmentPanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                strokePanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                break;

            case R.id.iv_apply:

                // matches("") is true only for the empty string, so text made of spaces or line
                // breaks passes this check.
                if (!textInput.getText().toString().matches("")) {
                    textEditPanel.setVisibility(View.VISIBLE);
                    textEditor.setVisibility(View.GONE);
                    // The keyboard is hidden as the view switches from text entry to the style
                    // panels.
                    hideKeyboard(getActivity());
                } else {
                    Toast.makeText(getActivity(), "Field cannot be empty",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.color_ll:
                alignmentPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.VISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                strokePanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                break;

            case R.id.text_shadow_ll:
                alignmentPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.VISIBLE);
                strokePanel.setVisibility(View.INVISIBLE);
                fontPanel.setVisibility(View.INVISIBLE);
                break;

            case R.id.stroke_ll:
                fontPanel.setVisibility(View.INVISIBLE);
                alignmentPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                strokePanel.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_font:
                fontPanel.setVisibility(View.VISIBLE);
                alignmentPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                strokePanel.setVisibility(View.INVISIBLE);
                break;

            case R.id.back_save_grid:
                // Uses the same back logic as the hardware back key; the return value is not
                // needed here.
                handleBack();
                break;

            case R.id.apply_grid:
                // Adds the text rendered with the current style to the canvas as a new sticker.
                stickerCanvas.setVisibility(View.VISIBLE);
                stickerCanvas.addImage(getActivity(),
                        renderText(new TextStyle(textInput.getText()
                                .toString(), textInput.getTypeface(),
                                fillColor, alignment, outlineColor,
                                outlineWidth, shadowSize, shadowColor,
                                0, opacity, shadowDx, shadowDy)));
                // Clearing the field fires the text watcher, which renders an empty preview. The
                // style fields are not reset, so the next text starts with the last style used.
                textInput.setText("");
                Toast.makeText(getActivity(), "Apply Image", Toast.LENGTH_SHORT)
                        .show();
                // Hides every option panel and the editors, and brings back the sticker menu and
                // the save button, as after a full back-out.
                fontPanel.setVisibility(View.INVISIBLE);
                alignmentPanel.setVisibility(View.INVISIBLE);
                colorPanel.setVisibility(View.INVISIBLE);
                shadowPanel.setVisibility(View.INVISIBLE);
                strokePanel.setVisibility(View.INVISIBLE);
                textEditor.setVisibility(View.GONE);
                textEditPanel.setVisibility(View.GONE);
                stickerMenu.setVisibility(View.VISIBLE);
                applyGrid.setVisibility(View.GONE);
                saveRipple.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * The steps are ordered: fonts load before the font grid can be clicked, and every view is
     * found before the listeners that read them, the text watcher included, are registered.
     * selectedFont is taken from the edit text only after textInput has been found.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_textsticker,
                container, false);
        // With ADJUST_PAN the window pans to keep the focused field above the keyboard instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadFonts();

        final RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer_Banner);
        // The banner container is shown and a 320x50 banner loaded only when
        // AdConfig.shouldShowAds allows it for this activity.
        if (AdConfig.shouldShowAds(getActivity())) {
            adContainer.setVisibility(View.VISIBLE);
            final AdView adView = new AdView(getActivity(), AdConfig.fbBannerPlacementId, AdSize.BANNER_320_50);
            adContainer.addView(adView);
            adView.loadAd();
        }
        textTitle = (TextView) view.findViewById(R.id.tv_text);
        displayImage = (ImageView) view.findViewById(R.id.iv_disp);
        frameImage = (ImageView) view.findViewById(R.id.iv_frame);

        cartoonButton = (LinearLayout) view.findViewById(R.id.ll_cartoon);
        flowerButton = (LinearLayout) view.findViewById(R.id.ll_flower);
        localButton = (LinearLayout) view.findViewById(R.id.ll_local);
        loveButton = (LinearLayout) view.findViewById(R.id.ll_love);
        partyButton = (LinearLayout) view.findViewById(R.id.ll_party);
        retroButton = (LinearLayout) view.findViewById(R.id.ll_retro);
        wordsButton = (LinearLayout) view.findViewById(R.id.ll_words);
        cartoonLabel = (TextView) view.findViewById(R.id.tv_cartoon);
        flowerLabel = (TextView) view.findViewById(R.id.tv_flower);
        loveLabel = (TextView) view.findViewById(R.id.tv_love);

        // Reads the same view id as loveLabel.
        loveCaption = (TextView) view.findViewById(R.id.tv_love);
        partyLabel = (TextView) view.findViewById(R.id.tv_party);
        retroLabel = (TextView) view.findViewById(R.id.tv_retro);
        textLabel = (TextView) view.findViewById(R.id.tv_text);

        previewImage = (ImageView) view.findViewById(R.id.iv_preview);
        slideInAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.delete_slide_in);
        slideOutAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.delete_slide_out);
        deleteButton = (ImageView) view.findViewById(R.id.iv_deletee);
        // The delete button plays its slide-in animation as soon as the view is built.
        deleteButton.startAnimation(slideInAnim);
        deleteButton.setOnClickListener(this);
        toolScroll = (HorizontalScrollView) view.findViewById(R.id.hscroolvw);
        stickerButton = (LinearLayout) view.findViewById(R.id.btn_sticker);
        frameButton = (LinearLayout) view.findViewById(R.id.btn_frame);
        stickerList = (HorizontalView) view
                .findViewById(R.id.hv_edit_vw);
        frameList = (HorizontalView) view.findViewById(R.id.hv_edit_frame);
        stickerCanvas = (CollageViewMaker) view
                .findViewById(R.id.cvm_stickers);

        collageArea = (RelativeLayout) view.findViewById(R.id.rel_image);
        textApplyButton = (LinearLayout) view.findViewById(R.id.btn_text_apply);
        textEditor = (RelativeLayout) view.findViewById(R.id.rel_text);
        stickerMenu = (LinearLayout) view.findViewById(R.id.sticker_menu);
        textInput = (EditText) view.findViewById(R.id.edt_text);
        textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        applyButton = (ImageView) view.findViewById(R.id.iv_apply);
        previewPanel = (LinearLayout) view.findViewById(R.id.preview);
        textEditPanel = (LinearLayout) view.findViewById(R.id.txt_edit_ll);
        fontButton = (LinearLayout) view.findViewById(R.id.ll_font);

        alignmentOption = (LinearLayout) view
                .findViewById(R.id.alighnment_ll);
        colorOption = (LinearLayout) view.findViewById(R.id.color_ll);
        shadowOption = (LinearLayout) view
                .findViewById(R.id.text_shadow_ll);
        strokeOption = (LinearLayout) view.findViewById(R.id.stroke_ll);
        changeButton = (ImageView) view.findViewById(R.id.iv_change);
        backButton = (LinearLayout) view.findViewById(R.id.back_save_grid);
        backButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        alignmentOption.setOnClickListener(this);
        colorOption.setOnClickListener(this);
        shadowOption.setOnClickListener(this);
        strokeOption.setOnClickListener(this);
        fontPanel = (FontLayout) view.findViewById(R.id.font_layout);
        alignmentPanel = (AlighnmentLayout) view
                .findViewById(R.id.alighment_layout);
        colorPanel = (ColorLayout) view.findViewById(R.id.color_layout);
        shadowPanel = (ShadowLayout) view.findViewById(R.id.shadow_layout);
        strokePanel = (StrokeLayout) view.findViewById(R.id.stroke_layout);
        leftAlignButton = (LinearLayout) view.findViewById(R.id.left_alighment);
        centreOption = (LinearLayout) view.findViewById(R.id.centre_ll);
        applyGrid = (LinearLayout) view.findViewById(R.id.apply_grid);
        applyGrid.setOnClickListener(this);
        rightAlignButton = (LinearLayout) view
                .findViewById(R.id.right_alighment_ll);
        textColorList = (HorizontalView) view
                .findViewById(R.id.listview_text_color);
        // One colour adapter serves both colour lists. In both listeners a list position indexes
        // ColorBackgroundAdapter.colorValues, and Color.parseColor throws IllegalArgumentException
        // on a string it cannot parse.
        colorAdapter = new ColorBackgroundAdapter(getActivity());
        textColorList.setAdapter(colorAdapter);
        strokeColorList = (HorizontalView) view
                .findViewById(R.id.listview_stroke_color);
        strokeColorList.setAdapter(colorAdapter);
        fontGrid = (GridView) view.findViewById(R.id.grd_fonts);
        fontAdapter = new CollageGridAdapter(getActivity());
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(this);
        // The initial drawing font is whatever typeface the edit text has from the layout.
        selectedFont = textInput.getTypeface();
        saveRipple = (MaterialRippleLayout) view.findViewById(R.id.save_grid12);
        strokeColorList
                .setOnItemClickListener(new OnItemClickListener() {

                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {

                        // The stroke colour list writes outlineColor, while the text colour list
                        // below writes fillColor.
                        outlineColor = Color
                                .parseColor(ColorBackgroundAdapter.colorValues[position]);
                        Bitmap bitmap = renderText(new TextStyle(
                                textInput.getText().toString(),
                                textInput.getTypeface(),
                                fillColor, alignment, outlineColor,
                                outlineWidth, shadowSize,
                                shadowColor, 0, opacity,
                                shadowDx, shadowDy));
                        previewImage.setImageBitmap(bitmap);

                    }
                });

        textColorList.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {


                fillColor = Color
                        .parseColor(ColorBackgroundAdapter.colorValues[position]);
                Bitmap bitmap = renderText(new TextStyle(textInput
                        .getText().toString(), textInput.getTypeface(),
                        fillColor, alignment, outlineColor,
                        outlineWidth, shadowSize, shadowColor, 0,
                        opacity, shadowDx, shadowDy));
                previewImage.setImageBitmap(bitmap);
            }
        });


        opacitySeek = (DiscreteSeekBar) view
                .findViewById(R.id.seekbar_color_opacity);
        // The opacity bar spans the full alpha range 0 to 255. The outline, shadow and distance
        // bars span 0 to 10.
        opacitySeek.setMax(255);
        opacitySeek.setMin(0);
        outerSeek = (DiscreteSeekBar) view
                .findViewById(R.id.seekbar_text_outer);
        outerSeek.setMax(10);
        outerSeek.setMin(0);
        shadowSeek = (DiscreteSeekBar) view
                .findViewById(R.id.seekbar_text_shadow);
        shadowSeek.setMax(10);
        shadowSeek.setMin(0);
        distanceSeek = (DiscreteSeekBar) view
                .findViewById(R.id.seekbar_text_distance);
        distanceSeek.setMax(10);
        distanceSeek.setMin(0);
        shadowSeek.setOnProgressChangeListener(this);
        distanceSeek.setOnProgressChangeListener(this);
        outerSeek.setOnProgressChangeListener(this);
        opacitySeek.setOnProgressChangeListener(this);
        leftAlignButton.setOnClickListener(this);
        centreOption.setOnClickListener(this);
        rightAlignButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        textApplyButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        cartoonButton.setOnClickListener(this);
        flowerButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        loveButton.setOnClickListener(this);
        partyButton.setOnClickListener(this);
        retroButton.setOnClickListener(this);
        wordsButton.setOnClickListener(this);
        // Shows whatever bitmap BitmapHolder.sharedBitmap holds when the view is created.
        // saveCollage overwrites this static with the captured collage.
        displayImage.setImageBitmap(BitmapHolder.sharedBitmap);
        loadFontPaths();

        // Asking the parent not to intercept lets the edit text and the scroll view receive drag
        // gestures inside scrolling parents. Returning false leaves the normal touch handling in
        // place.
        textInput.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        ScrollView scrollview = (ScrollView) view
                .findViewById(R.id.scrollView);
        scrollview.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {

                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;

            }
        });

        textInput.addTextChangedListener(textWatcher);
        stickerList.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // In mode 0 the bitmap is decoded afresh from the sticker resource at this
                // position. Each click adds another sticker, so tapping twice adds two copies.
                if (stickerMode == 0)
                    selectedBitmap = BitmapFactory.decodeResource(
                            getResources(),
                            StickerAdapter.stickerIds[position]);

                stickerCanvas.setVisibility(View.VISIBLE);
                stickerCanvas.addImage(getActivity(), selectedBitmap);
                stickerList.setVisibility(View.VISIBLE);

            }

        });
        frameList.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // Position 0 sets resource id 0, which clears the frame image. Any other position
                // shows frameIds[position].
                if (position == 0)
                    frameImage.setImageResource(0);
                else
                    frameImage
                            .setImageResource(frameIds[position]);

            }
        });
        saveRipple.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                // The delete button is hidden before the collage is captured and saved.
                deleteButton.setVisibility(View.GONE);
                saveCollage();
                // A new interstitial is built on every save. loadAd works asynchronously, so the
                // isLoaded check right after it is normally false. The listener set below shows
                // the ad once it has loaded.
                final InterstitialAd interstitial = new InterstitialAd(getActivity());
                interstitial.setAdUnitId(AdConfig.interstitialAdUnitId);

                // Requests from the emulator are marked as test requests.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

                interstitial.loadAd(adRequest);

                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                });
            }
        });
        return view;
    }

    /**
     * Registered only on the font grid, and the adapter comparison confirms the source. The
     * position indexes fontList, so the grid adapter's order must match the order loadFonts adds
     * fonts in.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (parent.getAdapter() == fontGrid.getAdapter()) {

            // Changing selectedFont alone changes the rendered font. The typeface passed inside
            // TextStyle does not affect the drawing.
            selectedFont = fontList.get(position);
            Bitmap bitmap = renderText(new TextStyle(textInput.getText().toString(), textInput.getTypeface(),
                    fillColor, alignment, outlineColor, outlineWidth,
                    shadowSize, shadowColor, 0, opacity, shadowDx, shadowDy));
            previewImage.setImageBitmap(bitmap);

        }
    }

}
