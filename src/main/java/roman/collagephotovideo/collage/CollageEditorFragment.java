/*
 * Builds the collage editing screen. onCreateView inflates the layout and may add a banner ad. It
 * puts a CollageFragment tagged "grid" into the collage frame and a FilmstripFragment into the
 * strips frame, then routes button, seek bar and list events to this class. onClick switches
 * between the style, design, border and background panels and forwards frame actions (shuffle,
 * rotate, flip, reset) to the grid fragment, while onProgressChanged maps DiscreteSeekBar values
 * onto the grid fragment's scale, corner radius, roundness, stroke and shadow. The next button
 * renders the collage into BitmapHolder.sharedBitmap, opens a TextStickerFragment and, when ads
 * are enabled, loads an interstitial that onAdLoaded shows.
 */
package roman.collagephotovideo.collage;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import adapter.DrawableAdapter;
import app.collage.fragment.CollageFragment;
import app.collage.fragment.FilmstripFragment;
import app.collage.fragment.TextStickerFragment;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import roman.collagephotovideo.AdConfig;
import roman.collagephotovideo.R;
import roman.collagephotovideo.view.BGLayout;
import roman.collagephotovideo.view.BorderLayout;
import roman.collagephotovideo.view.DesignLayout;
import roman.collagephotovideo.view.FrameLayout_Top;
import roman.collagephotovideo.view.StyleLayout;

public class CollageEditorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        InterstitialAdListener, DiscreteSeekBar.OnProgressChangeListener {
    /**
     * Created in onCreateView and the target of nearly every action here, so the setters and
     * listeners below depend on onCreateView having run first.
     */
    CollageFragment gridFragment;
    FilmstripFragment stripsFragment;
    TextStickerFragment resultFragment;

    public BGLayout bgLayout;
    public BorderLayout borderLayout;
    public DesignLayout designLayout;
    public StyleLayout styleLayout;
    /**
     * Item clicks pass the list position to the host activity's selectFrame.
     */
    private HorizontalView styleListView;
    /**
     * List of filter thumbnails; the clicked position goes to gridFragment as the filter id.
     */
    public HorizontalView effectsView;
    /**
     * A new instance is built on each press of the next button when ads are enabled; onAdLoaded
     * shows it once loading finishes.
     */
    private InterstitialAd interstitialAd;


    /**
     * Filled from the display metrics in onCreateView; screenWidth / 3 becomes the maximum of the
     * inner seek bar.
     */
    private int screenWidth, screenHeight;
    DisplayMetrics displayMetrics;
    LinearLayout gridStylesButton, gridEffectButton, gridBgButton,
            borderStylesButton, freeBgButton, backButton, nextButton;

    LinearLayout stripsHorizontalButton, stripsVerticalButton;

    public FrameLayout_Top topLayoutBar;

    SharedPreferences prefs;
    /**
     * Read from the "FirsTime_Hair" preference with a default of true. It is written back as false
     * straight away, so it is true only on the very first creation.
     */
    boolean isFirstTime = false;


    FrameLayout styleHideButton, bgHideButton, borderHideButton;


    TextView outerStrokeLabel, innerStrokeLabel, shadowLabel, borderLabel, roundLabel;

    /**
     * Maximums set in onCreateView: outer 45, inner screenWidth / 3, round 100, shadow and border
     * 25 each.
     */
    DiscreteSeekBar outerSeekBar, innerSeekBar, roundSeekBar, shadowSeekBar, borderSeekBar;


    /**
     * Last values reported by the outer, inner and round bars, seeded in onCreateView with the
     * same starting progress the bars get.
     */
    int outerProgress, innerProgress, roundProgress;


    LinearLayout gridPanel, freePanel, stripsPanel, effectButton, rotateButton, flipButton;


    public ImageView closeToolButton;


    public static int currentMode = 0;

    public CollageEditorFragment() {
        super();
    }

    FrameLayout designHideButton;

    public FrameLayout pagerLayout;

    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    boolean isActive = true;

    String vijayaFontPath, robotoFontPath;
    Typeface vijayaTypeface, lightTypeface;

    private void resetSelection() {

    }


    /**
     * Loads Roboto Light and vijaya from the app assets and gives the light face to the five
     * slider labels. The labels must already be found, which is why onCreateView calls this only
     * after its findViewById calls.
     */
    private void applyFonts() {
        robotoFontPath = "fonts/Roboto-Light.ttf";
        vijayaFontPath = "fonts/vijaya.ttf";

        lightTypeface = Typeface.createFromAsset(
                getActivity().getAssets(), robotoFontPath);

        vijayaTypeface = Typeface.createFromAsset(
                getActivity().getAssets(), vijayaFontPath);

        shadowLabel.setTypeface(lightTypeface);
        borderLabel.setTypeface(lightTypeface);

        roundLabel.setTypeface(lightTypeface);
        innerStrokeLabel.setTypeface(lightTypeface);
        outerStrokeLabel.setTypeface(lightTypeface);
    }

    /**
     * @param color Base color for the grid fragment
     */
    public void setGridBackgroundColor(int color) {
        // Whatever fragment currently sits in collage_frame is fetched, and the color is forwarded
        // only when its tag is "grid", the tag onCreateView gives gridFragment; with any other
        // fragment shown the call does nothing.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment shown = fragmentManager.findFragmentById(R.id.collage_frame);
        if (shown.getTag().contentEquals("grid")) {
            gridFragment.setBaseColor(color);
        }
    }

    /**
     * @param bg Base background for the grid fragment
     */
    public void setGridBackground(BitmapDrawable bg) {
        // Same tag check as setGridBackgroundColor. The background only reaches gridFragment when the
        // grid fragment is the one shown.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment shown = fragmentManager.findFragmentById(R.id.collage_frame);
        if (shown.getTag().contentEquals("grid")) {
            gridFragment.setBaseBackground(bg);
        }
    }


    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Dispatches on the bar's view id; fromUser is not checked. onCreateView calls setProgress
     * before attaching this listener, so those starting values never arrive here and are copied
     * onto gridFragment directly instead.
     */
    @SuppressLint("NewApi")
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                  boolean fromUser) {
        switch (seekBar.getId()) {

            case R.id.seekBar_shadow_border:
                // Shadow and border bars forward their raw value, 0 to 25.
                gridFragment.setShadowRadius(value);
                break;

            case R.id.seekBar_border_border:
                gridFragment.setStrokeWidth(value);
                break;

            case R.id.seekBar_outer:
                outerProgress = value;
                // the frame container is never scaled below 0.55
                float newScale = ((float) (100 - value)) / 100;
                if (newScale <= 0.55) {
                    gridFragment.scale = 0.55f;
                    // frameContainer is a static field of CollageFragment, so the view scale and
                    // gridFragment.scale are set together to keep them in step.
                    CollageFragment.frameContainer.setScaleX(0.55f);
                    CollageFragment.frameContainer.setScaleY(0.55f);
                } else {
                    // Below Honeycomb this branch changes nothing, so neither the view nor
                    // gridFragment.scale follows the bar there.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        gridFragment.scale = newScale;
                        CollageFragment.frameContainer.setScaleX(newScale);
                        CollageFragment.frameContainer.setScaleY(newScale);
                    }
                }
                break;

            case R.id.seekBar_inner:
                // Each corner bar writes its own angleSteps value before applying (222 here, 111
                // for the round bar), matching the 222 onCreateView sets with the inner bar's
                // starting value.
                gridFragment.angleSteps = 222;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // The radius is stored and applied only on Honeycomb and later, while
                    // innerProgress records the value on every version.
                    gridFragment.cornerRadius = value;
                    gridFragment.applyRoundedOutline(value);
                }
                innerProgress = value;
                break;

            case R.id.seekBar_round:
                gridFragment.angleSteps = 111;
                // Stored on gridFragment and then applied through applyRoundedClip, with no
                // version check, unlike the inner bar.
                gridFragment.borderRoundness = value;
                gridFragment.applyRoundedClip(value);
                roundProgress = value;
                break;

        }

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The platform SeekBar callbacks do nothing; every bar wired in onCreateView is a
     * DiscreteSeekBar and reaches the other onProgressChanged.
     */
    @SuppressLint("NewApi")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }


    @Override
    public void onError(Ad ad, AdError error) {

    }

    /**
     * The isAdLoaded check right after loadAd in onClick can run before loading finishes, so this
     * callback is where a freshly loaded interstitial gets shown.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }

        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }


    @Override
    public void onAdClicked(Ad ad) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_collage, container,
                false);

        // The banner is built only when AdConfig.shouldShowAds allows it; SMART_BANNER lets the ad
        // library size it to the screen, and it is placed inside the RelativeLayout with id
        // adView.
        if( AdConfig.shouldShowAds(getActivity())) {
            // ADS
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AdConfig.bannerAdUnitId);


            RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adView);
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // ADS END
        }

        // Only the width is used below, to size the inner bar's range.
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // CollageFragment never reads the index 2 argument. The "grid" tag given below is what
        // setGridBackgroundColor and setGridBackground check for.
        gridFragment = new CollageFragment();
        resultFragment = new TextStickerFragment();
        Bundle args = new Bundle();
        args.putInt("index", 2);
        gridFragment.setArguments(args);

        // commit only schedules the replace, so gridFragment may not have its views yet while this
        // method continues; the code below therefore sets only its plain fields (scale,
        // cornerRadius, angleSteps, borderRoundness), not its views.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.collage_frame, gridFragment, "grid").commit();
        // The strips panel shows the picked photos as a film strip or a list.
        stripsFragment = new FilmstripFragment();
        // Added without a tag, so the strips fragment is reached only through the stripsFragment
        // field.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.strips_frame, stripsFragment).commit();


        gridStylesButton = (LinearLayout) rootView
                .findViewById(R.id.btn_grid_styles);
        gridEffectButton = (LinearLayout) rootView
                .findViewById(R.id.btn_grid_effect);
        gridBgButton = (LinearLayout) rootView.findViewById(R.id.btn_grid_bg);
        borderStylesButton = (LinearLayout) rootView
                .findViewById(R.id.btn_grid_border_styles);
        freeBgButton = (LinearLayout) rootView.findViewById(R.id.bnt_free_bg);
        backButton = (LinearLayout) rootView
                .findViewById(R.id.back_grid_collage);
        nextButton = (LinearLayout) rootView
                .findViewById(R.id.next_grid_collage);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        effectsView = (HorizontalView) rootView.findViewById(R.id.hv_filter_effects);
        // One entry per filter id that CollageFrameView.applyFilter knows, in id order.
        TypedArray effects = getResources().obtainTypedArray(R.array.effects);
        ArrayList<Drawable> effectDrawables = new ArrayList<Drawable>();
        // Each drawable is copied out before recycle releases the TypedArray, so recycle has to
        // come after the loop.
        for (int i = 0; i < effects.length(); i++) {
            effectDrawables.add(effects.getDrawable(i));
        }
        effects.recycle();
        effectsView.setAdapter(new DrawableAdapter(getActivity(), effectDrawables));

        // ANIMATIONS
        fadeInAnimation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.fade_in);
        fadeInSecondAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in_second);
        fadeInThreeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in_three);
        fadeInFourthAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in_forth);

        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_out);
        fadeOutSecondAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_out_second);
        fadeOutThreeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_out_three);
        fadeOutFourthAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_out_forth);

        slideDownAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.bottom_down);
        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.bottom_up);

        // strips Buttons
        stripsHorizontalButton = (LinearLayout) rootView
                .findViewById(R.id.bnt_strips_styles_Horizontal);
        stripsVerticalButton = (LinearLayout) rootView
                .findViewById(R.id.bnt_strips_styles_Vertical);

        outerStrokeLabel = (TextView) rootView.findViewById(R.id.tv_outer_stroke);
        innerStrokeLabel = (TextView) rootView.findViewById(R.id.tv_inner_stroke);
        roundLabel = (TextView) rootView.findViewById(R.id.tv_round);

        // Border
        borderLayout = (BorderLayout) rootView.findViewById(R.id.borderLayout);
        borderLabel = (TextView) rootView.findViewById(R.id.tv_border_designlayout);
        shadowLabel = (TextView) rootView.findViewById(R.id.tv_shadow_design_layout);

        // Each bar gets its range and starting value before setOnProgressChangeListener is
        // attached below, so these setProgress calls do not reach onProgressChanged.
        borderSeekBar = (DiscreteSeekBar) borderLayout.findViewById(R.id.seekBar_border_border);
        borderSeekBar.setMax(25);
        borderSeekBar.setProgress(0);

        shadowSeekBar = (DiscreteSeekBar) borderLayout.findViewById(R.id.seekBar_shadow_border);
        shadowSeekBar.setMax(25);
        shadowSeekBar.setProgress(0);

        borderHideButton = (FrameLayout) borderLayout.findViewById(R.id.btn_Hide_border);
        borderHideButton.setOnClickListener(this);

        borderSeekBar.setOnProgressChangeListener(this);
        shadowSeekBar.setOnProgressChangeListener(this);

        // Design Layout

        designLayout = (DesignLayout) rootView.findViewById(R.id.designLayout);

        pagerLayout = (FrameLayout) designLayout.findViewById(R.id.layout_pager);

        // desigh bar

        outerSeekBar = (DiscreteSeekBar) designLayout.findViewById(R.id.seekBar_outer);
        // Range 0 to 45 maps to scale 1.0 down to 0.55 in onProgressChanged; gridFragment.scale
        // starts at 1 because the listener is not attached yet.
        outerSeekBar.setMax(45);
        outerSeekBar.setProgress(1);
        outerProgress = 1;

        if (gridFragment != null) {
            gridFragment.scale = 1f;
        }

        innerSeekBar = (DiscreteSeekBar) designLayout.findViewById(R.id.seekBar_inner);
        // Example: a 1080 px wide screen gives a maximum inner radius of 360.
        innerSeekBar.setMax(screenWidth / 3);
        innerSeekBar.setProgress(8);
        innerProgress = 8;
        if (gridFragment != null) {
            gridFragment.cornerRadius = 8;
            gridFragment.angleSteps =222;
        }

        roundSeekBar = (DiscreteSeekBar) designLayout.findViewById(R.id.seekBar_round);
        // Roundness runs from 0 to 100 and starts at 0, mirrored into roundProgress and
        // gridFragment.borderRoundness.
        roundSeekBar.setMax(100);
        roundSeekBar.setProgress(0);
        roundProgress = 0;
        if (gridFragment != null) {
            gridFragment.borderRoundness = 0;
        }

        // bg bar
        bgLayout = (BGLayout) rootView.findViewById(R.id.bg_bar);
        // The background, design and style panels each contain a button with the same id btn_Hide,
        // so all three land in one onClick case.
        bgHideButton = (FrameLayout) bgLayout.findViewById(R.id.btn_Hide);

        designHideButton = (FrameLayout) designLayout.findViewById(R.id.btn_Hide);

        // Style Layout
        styleLayout = (StyleLayout) rootView.findViewById(R.id.styleLayout);
        styleHideButton = (FrameLayout) styleLayout.findViewById(R.id.btn_Hide);
        styleListView = (HorizontalView) styleLayout.findViewById(R.id.styleListView);

        gridPanel = (LinearLayout) rootView.findViewById(R.id.grid_panel);
        freePanel = (LinearLayout) rootView.findViewById(R.id.free_panel);
        stripsPanel = (LinearLayout) rootView.findViewById(R.id.strips_panel);

        topLayoutBar = (FrameLayout_Top) rootView.findViewById(R.id.top_layout_bar);

        closeToolButton = (ImageView) rootView.findViewById(R.id.mtoolclose);

        effectButton = (LinearLayout) topLayoutBar.findViewById(R.id.imgbtn_effect);
        rotateButton = (LinearLayout) topLayoutBar.findViewById(R.id.imgbtn_rotate);
        flipButton = (LinearLayout) topLayoutBar.findViewById(R.id.imgbtn_flip);


        applyFonts();


        topLayoutBar.findViewById(R.id.shuffleLL).setOnClickListener(this);
        // The close button on the tool bar clears the frame state through the same reset pair the
        // panel buttons use.
        closeToolButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gridFragment.resetFrames();
                gridFragment.resetControls();
            }
        });

        gridStylesButton.setOnClickListener(this);
        gridEffectButton.setOnClickListener(this);
        gridBgButton.setOnClickListener(this);
        borderStylesButton.setOnClickListener(this);
        freeBgButton.setOnClickListener(this);

        stripsHorizontalButton.setOnClickListener(this);
        stripsVerticalButton.setOnClickListener(this);

        bgHideButton.setOnClickListener(this);
        designHideButton.setOnClickListener(this);
        styleHideButton.setOnClickListener(this);

        outerSeekBar.setOnProgressChangeListener(this);
        roundSeekBar.setOnProgressChangeListener(this);
        innerSeekBar.setOnProgressChangeListener(this);

        effectButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);

        styleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any exception from the activity cast or from selectFrame is caught and dropped.
                try {

                    ((Collage_MainActivity) getActivity()).selectFrame(position);
                } catch (Exception e) {
                }
            }


        });

        // The flag is stored as false on first run with a synchronous commit, so later creations
        // read false.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isFirstTime = prefs.getBoolean("FirsTime_Hair", true);
        if (isFirstTime) {

            prefs.edit().putBoolean("FirsTime_Hair", false).commit();

        }
        effectsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list position is passed straight to gridFragment as the filter id.
                gridFragment.applyFilterToSelected(position);
            }
        });

        return rootView;
    }


    Animation slideDownAnimation, slideUpAnimation, fadeInAnimation,
            fadeInSecondAnimation, fadeInThreeAnimation, fadeOutAnimation,
            fadeOutSecondAnimation, fadeOutThreeAnimation, fadeInFourthAnimation, fadeOutFourthAnimation;

    /**
     * Handles every button registered with this in onCreateView, including the three shared-id
     * btn_Hide buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_Hide:

                // Closes one panel per click, the first found visible in the order background,
                // design, border, style; panels left INVISIBLE by another button do not count as
                // visible and are skipped.
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgLayout.startAnimation(slideDownAnimation);
                    bgLayout.setVisibility(View.GONE);
                } else if (designLayout.getVisibility() == View.VISIBLE) {
                    designLayout.startAnimation(slideDownAnimation);
                    designLayout.setVisibility(View.GONE);
                } else if (borderLayout.getVisibility() == View.VISIBLE) {
                    borderLayout.startAnimation(slideDownAnimation);
                    borderLayout.setVisibility(View.GONE);
                } else if (styleLayout.getVisibility() == View.VISIBLE) {
                    styleLayout.startAnimation(slideDownAnimation);
                    styleLayout.setVisibility(View.GONE);
                }

                break;

            case R.id.btn_Hide_border:

                // The border panel's own hide button closes all four panels at once, without the
                // slide animation.
                bgLayout.setVisibility(View.GONE);
                designLayout.setVisibility(View.GONE);
                borderLayout.setVisibility(View.GONE);
                styleLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_grid_styles:
                // The top bar is hidden only when more than one image path is selected; the other
                // panels go INVISIBLE rather than GONE, so they keep their layout space.
                if (Collage_MainActivity.selectedImagePaths.size() > 1) {
                    topLayoutBar.setVisibility(View.GONE);
                }
                styleLayout.setVisibility(View.VISIBLE);
                designLayout.setVisibility(View.INVISIBLE);
                borderLayout.setVisibility(View.INVISIBLE);
                borderLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);

                // Every panel switch calls resetFrames and then resetControls on the grid fragment
                // before the new panel is used.
                gridFragment.resetFrames();
                gridFragment.resetControls();
                break;

            case R.id.btn_grid_effect:

                styleLayout.setVisibility(View.INVISIBLE);
                designLayout.setVisibility(View.VISIBLE);
                borderLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);

                gridFragment.resetFrames();
                gridFragment.resetControls();

                topLayoutBar.setVisibility(View.GONE);
                break;

            case R.id.btn_grid_border_styles:

                styleLayout.setVisibility(View.INVISIBLE);
                designLayout.setVisibility(View.INVISIBLE);
                borderLayout.setVisibility(View.VISIBLE);
                topLayoutBar.setVisibility(View.GONE);

                bgLayout.setVisibility(View.INVISIBLE);
                gridFragment.resetFrames();
                gridFragment.resetControls();
                break;

            // Unlike the free background button below, this one also hides the top bar.
            case R.id.btn_grid_bg:

                styleLayout.setVisibility(View.INVISIBLE);
                designLayout.setVisibility(View.INVISIBLE);
                borderLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.VISIBLE);
                topLayoutBar.setVisibility(View.GONE);

                gridFragment.resetFrames();
                gridFragment.resetControls();
                break;

            case R.id.bnt_free_bg:

                // Same panel change as the grid background button, but topLayoutBar keeps its
                // current visibility.
                styleLayout.setVisibility(View.INVISIBLE);
                designLayout.setVisibility(View.INVISIBLE);
                borderLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.VISIBLE);

                gridFragment.resetFrames();
                gridFragment.resetControls();
                resetSelection();
                break;

            case R.id.bnt_strips_styles_Vertical:

                // Vertical shows the strips fragment as a list, horizontal as a film strip, and
                // both reset the grid fragment's frames and controls.
                stripsFragment.showList();
                gridFragment.resetFrames();
                gridFragment.resetControls();
                resetSelection();
                break;

            case R.id.bnt_strips_styles_Horizontal:


                stripsFragment.showFilm();
                resetSelection();
                gridFragment.resetFrames();
                gridFragment.resetControls();

                break;

            // Top bar buttons

            case R.id.shuffleLL:
                // resetFrames runs before nextPermutation, and afterwards both the top bar and the
                // close button are hidden.
                gridFragment.resetFrames();
                gridFragment.nextPermutation();
                topLayoutBar.setVisibility(View.GONE);
                closeToolButton.setVisibility(View.GONE);

                break;

            case R.id.imgbtn_effect:
                // Opens the filter list; picking an entry applies it through
                // applyFilterToSelected.
                topLayoutBar.setVisibility(View.GONE);
                effectsView.setVisibility(View.VISIBLE);
                break;

            case R.id.imgbtn_rotate:
                // Rotate and flip act on the grid fragment's selected frame and leave the panels
                // as they are.
                gridFragment.rotateSelectedFrame();


                break;
            case R.id.imgbtn_flip:

                gridFragment.flipSelectedFrame();

                break;

            case R.id.back_grid_collage:

                // The static list of chosen paths is cleared before the activity's back handling
                // runs.
                Collage_MainActivity.selectedImagePaths.clear();
                getActivity().onBackPressed();

                break;

            case R.id.next_grid_collage:
                // Frames are reset first, then the whole base layout is drawn into its drawing
                // cache at high quality.
                gridFragment.resetFrames();

                CollageFragment.baseLayout.setDrawingCacheEnabled(true);
                CollageFragment.baseLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // The cache bitmap belongs to the view and is destroyed when the cache is disabled
                // on the next line, so a mutable ARGB_8888 copy is taken first.
                Bitmap bitmap = CollageFragment.baseLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

                CollageFragment.baseLayout.setDrawingCacheEnabled(false);
                // The copy is handed over through the static holder, and the content frame is then
                // replaced by a new TextStickerFragment.
                BitmapHolder.sharedBitmap = bitmap;
                // set up the fragment and replace here
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame,
                                TextStickerFragment.newInstance())
                        .commit();

                if( AdConfig.shouldShowAds(getActivity())) {
                    // A fresh interstitial is created on each press, with this class as its
                    // listener; if it is not loaded by the check below, onAdLoaded shows it later.
                    interstitialAd = new InterstitialAd(getActivity(),
                            AdConfig.fbInterstitialId);


                    interstitialAd.setAdListener(this);
                    interstitialAd.loadAd();

                    if (interstitialAd != null) {
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        }

                    }
                }
                break;

            default:
                break;
        }
    }


}
