/*
 * Static helpers that build strings with StringBuilder or concatenation, evaluate small arithmetic
 * formulas, set up menu items, collect encoded EditText input, write log lines and forward a list
 * element to HttpHelper.request. The class has no fields, so no call depends on another.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.almedex.statusearn.other.Constants;

import app.ui.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {

    /**
     * Capacity only presizes the builder and never changes the output, so ("id", 7) gives "id7"; a
     * negative capacity makes the StringBuilder constructor throw.
     */
    public static String concatWithInt(int capacity, String prefix, int number) {
        return new StringBuilder(capacity).append(prefix).append(number).toString();
    }

    public static String concatIntPair(int capacity, String prefix, int number, String middle, int suffix) {
        return new StringBuilder(capacity).append(prefix).append(number).append(middle).append(suffix).toString();
    }

    public static String concatTwo(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    /**
     * Multiplication runs before the addition, so (2, 3, 4, 1) gives 2*3*4+1 = 25.
     */
    public static double multiplyAdd(double a, double b, double c, double d) {
        return a * b * c + d;
    }

    /**
     * The offset is subtracted before scaling, so value 10, offset 2, scale 0.5 and anchor 1 give
     * (10-2)*0.5+1 = 5.
     */
    public static float scaleAndOffset(float value, float offset, float scale, float anchor) {
        return (value - offset) * scale + anchor;
    }

    public static String concatThree(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    public static String concatFour(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d).toString();
    }

    /**
     * Concatenation turns a null prefix into the text "null".
     */
    public static String concatStringInt(String prefix, int number) {
        return prefix + number;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatPair(String first, String second) {
        return first + second;
    }

    public static String concatStrings(String first, String middle, String last) {
        return first + middle + last;
    }

    /**
     * Both values are appended to the caller's builder, and the result is its whole content, not
     * only the part added here.
     */
    public static String appendTwo(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The element's toString is the first argument to request, so a null element throws
     * NullPointerException and a bad index throws IndexOutOfBoundsException.
     */
    public static String resolveListItem(List list, int index, HttpHelper helper, String method, ArrayList params) {
        Object raw = list.get(index);
        return helper.request(raw.toString(), method, params);
    }

    /**
     * Integer division truncates after the multiplication, so (7, 3, 2, 1) gives 21/2+1 = 11, and
     * the product can overflow int before it is divided.
     */
    public static int multiplyDivideAdd(int base, int factor, int divisor, int addend) {
        return base * factor / divisor + addend;
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Returns the builder itself rather than a String, so callers can keep appending.
     */
    public static StringBuilder buildStringBuilder(int capacity, String value, String first, String middle, String last) {
        return new StringBuilder(capacity).append(value).append(first).append(middle).append(last);
    }

    public static StringBuilder newStringBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder newStringBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void logWarning(int capacity, String part1, String part2, String part3, String tag) {
        Log.w(tag, new StringBuilder(capacity).append(part1).append(part2).append(part3).toString());
    }

    /**
     * setTitle returns the same item, which lets setIcon chain onto it.
     */
    public static void setMenuItemTitleIcon(Context context, int titleRes, MenuItem item, int iconRes) {
        String title = context.getResources().getString(titleRes);
        item.setTitle(title).setIcon(iconRes);
    }

    /**
     * The text is passed through Constants.encode before it is added, so the list holds encoded
     * values rather than raw input.
     */
    public static void addEditTextValue(EditText editText, ArrayList list) {
        String value = editText.getText().toString();
        list.add(Constants.encode(value));
    }

    /**
     * The caller's builder is changed, and the fragment is added through its toString.
     */
    public static void logFragment(StringBuilder builder, Fragment fragment, String tag) {
        builder.append(fragment);
        Log.d(tag, builder.toString());
    }

    /**
     * A null value becomes "null" through String.valueOf, so lengthPlus(null, 1) returns 5.
     */
    public static int lengthPlus(String value, int offset) {
        return String.valueOf(value).length() + offset;
    }

    /**
     * The new item created from the resolved title string is returned so its icon or flags can be
     * set later.
     */
    public static MenuItem addMenuItem(Context context, int titleRes, Menu menu) {
        String title = context.getResources().getString(titleRes);
        return menu.add(title);
    }
}
