/*
 * Supplies a fixed palette of 41 hex colors to an adapter-backed list, one solid swatch per
 * position. getView builds or reuses a plain ImageView, paints its background with the parsed
 * color and stores the same int in the view's tag, so a click handler can read the chosen color
 * straight from the tapped view.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ColorBackgroundAdapter extends BaseAdapter {
    /**
     * Shared by every instance and filled once by the static block. Each entry must be a string
     * that Color.parseColor accepts, or getView throws IllegalArgumentException for that position.
     */
    public static String[] colorValues;
    Context context;

    static {
        String[] strArr = new String[41];
        strArr[0] = "#FFFFFF";
        strArr[1] = "#D9D9D9";
        strArr[2] = "#A8A8A8";
        strArr[3] = "#545454";
        strArr[4] = "#262626";
        strArr[5] = "#000000";
        strArr[6] = "#AC1919";
        strArr[7] = "#FF422D";
        strArr[8] = "#FF7A33";
        strArr[9] = "#FF9311";
        strArr[10] = "#FBB334";
        strArr[11] = "#FFDE7D";
        strArr[12] = "#FFCF69";
        strArr[13] = "#FFFF00";
        strArr[14] = "#FFFFA3";
        strArr[15] = "#DCFF5A";
        strArr[16] = "#8BFF16";
        strArr[17] = "#23D70D";
        strArr[18] = "#1AA437";
        strArr[19] = "#248325";
        strArr[20] = "#06583C";
        strArr[21] = "#6BD6A1";
        strArr[22] = "#7CE0FF";
        strArr[23] = "#27CCFF";
        strArr[24] = "#3BA4FF";
        strArr[25] = "#1673FF";
        strArr[26] = "#0244CC";
        strArr[27] = "#0D2D94";
        strArr[28] = "#5B1EE5";
        strArr[29] = "#5727A2";
        strArr[30] = "#BC54F0";
        strArr[31] = "#CB78FF";
        strArr[32] = "#BE00E7";
        strArr[33] = "#D430B3";
        strArr[34] = "#F571DA";
        strArr[35] = "#FF4E89";
        strArr[36] = "#FF7FA0";
        strArr[37] = "#FFA1C5";
        strArr[38] = "#796947";
        strArr[39] = "#683300";
        strArr[40] = "#381B00";
        colorValues = strArr;
    }

    public ColorBackgroundAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return colorValues.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View child, ViewGroup parent) {
        if (child == null) {
            child = new ImageView(this.context);
            // These sizes are raw pixels, not dp, so each new swatch is 30 wide and 80 tall
            // whatever the screen density.
            child.setLayoutParams(new ViewGroup.LayoutParams(30, 80));
            // HorizontalView measures its cells by their content, and a swatch has none.
            child.setMinimumWidth(30);
            child.setMinimumHeight(80);
        }
        // This runs for reused views too, so a recycled swatch always takes the color of its new
        // position; position 5, for example, gives opaque black.
        child.setBackgroundColor(Color.parseColor(colorValues[position]));
        child.setTag(Color.parseColor(colorValues[position]));
        return child;
    }
}
