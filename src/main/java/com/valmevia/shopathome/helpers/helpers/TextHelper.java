/*
 * Static helpers that format dates, currency and numbers as display strings, copy text to the
 * clipboard, prepare text for HTML parsing, join values with separators and capitalize words.
 * Every join overload funnels into joinArray, which flattens nested arrays and collections and
 * drops blank values. joinTwoDimensional builds each inner string with join and then joins those
 * results again. Formatters are created per call, so the class holds no shared state.
 */
package com.valmevia.shopathome.helpers.helpers;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.valmevia.shopathome.helpers.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class TextHelper {
    public static final String CHARSET_UTF8 = "UTF-8";

    // region Date
    public static Date commonApiFormattedDate(String dateString ) {
        // The epoch Date(0) is the fallback: a parse failure prints the exception and returns this
        // value instead of null.
        Date parsedDate = new Date( 0 );
        try {
            parsedDate = getApiSimpleDateFormat().parse( dateString );
        } catch ( ParseException e ) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Input must read month/day/year followed by 24-hour hours:minutes:seconds.
     */
    private static SimpleDateFormat getApiSimpleDateFormat() {
        return new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss", Locale.getDefault() );
    }

    public static String commonDateFormat( Date d ) {
        // A null date yields an empty string; the "M/d/yyyy" pattern writes month and day without
        // leading zeros.
        String formattedDate = "";
        if ( d != null ) {
            // Format the date
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "M/d/yyyy" );

            formattedDate = simpleDateFormat.format( d );
        }

        return formattedDate;
    }
    // endregion

    // region Dollar Amount
    public static String commonDollarFormat( float d ) {
        return commonDollarFormat( d, false );
    }

    public static String commonDollarFormat( float d, boolean removeZerosIfEven ) {
        NumberFormat dollarFormat;
        float fAmount = 0;
        // Round the amount down to the floor value and set it
        fAmount = ( float ) Math.floor( d );

        // With removeZerosIfEven the floored value is kept, so cents are always dropped: 12.75
        // becomes 12, formats as "$12.00", and then has ".00" stripped to give "$12". Without the
        // flag, 12.75 formats as "$12.75".
        if ( !removeZerosIfEven ) {
            fAmount = d;
        }

        // Format the dollar.
        dollarFormat = NumberFormat.getCurrencyInstance( Locale.US );
        String sDollarAmount = dollarFormat.format( fAmount );
        // If this amount is even, remove the zeros after the decimal.
        if ( removeZerosIfEven ) {
            sDollarAmount = sDollarAmount.replace( ".00", "" );
        }
        return sDollarAmount;
    }
    // endregion

    // region Integer Amount
    public static String commonIntegerFormat( float d ) {
        return commonIntegerFormat( d, true );
    }

    public static String commonIntegerFormat( float d, boolean removeDecimals ) {
        // "#,##0" groups thousands and rounds to a whole number using DecimalFormat's default
        // half-even rounding, so 1234.5 gives "1,234" and 1235.5 gives "1,236". With
        // removeDecimals false, the ".00" suffix keeps two places, so 1234.5 gives "1,234.50".
        DecimalFormat decimalFormat =
                new DecimalFormat( "#,##0" + ( removeDecimals ? "" : ".00" ) );
        String sIntegerRepresentation = String.format( "%s", decimalFormat.format( d ) );

        return sIntegerRepresentation;
    }

    // endregion

    // region Copying
    public static void copyCouponCodeToClipboard( Context context, String sCouponCode ) {
        // Copy the coupon code to the clipboard for the user
        copyTextToClipboard( context, sCouponCode );
        // Confirm the copied code to the user
        Toast.makeText(
                context,
                String.format(
                        context.getString( R.string.label_toast_copy_code_confirmation ),
                        sCouponCode ),
                Toast.LENGTH_LONG ).show();
    }

    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    public static void copyTextToClipboard( Context context, String s ) {
        // Below API 11 only the older text clipboard exists; in the other branch the copied text
        // also serves as the clip's label.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
            ClipboardManager clipboard =
                    ( ClipboardManager ) context.getSystemService( Context.CLIPBOARD_SERVICE );
            // if running on versions < 3, then copy the value to the
            // clipboard
            clipboard.setText( s );
        } else {
            android.content.ClipboardManager clipboard =
                    ( android.content.ClipboardManager ) context.getSystemService(
                            Context.CLIPBOARD_SERVICE );
            ClipData clipData = ClipData.newPlainText( s, s );
            clipboard.setPrimaryClip( clipData );
        }
    }

    public static String formatStringForSpanned( String stringText ) {
        // Each raw newline becomes a <br/> tag so that line breaks survive a later fromHtml call.
        stringText = stringText.replace( "\n", "<br/>" );
        return stringText;
    }
    // endregion

    // region From Html
    public static Spanned fromHtml( String html ) {
        Spanned result;
        // html passes through ObjectHelper.ensureObjectValue with an empty-string fallback before
        // it is parsed.
        html = ObjectHelper.ensureObjectValue( html, "" );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            result = Html.fromHtml( html, Html.FROM_HTML_MODE_COMPACT );
        } else {
            result = Html.fromHtml( html );
        }
        return result;
    }
    // endregion

    // region Joining
    public static boolean isNullOrWhitespace( CharSequence cs ) {
        // Null, empty and whitespace-only text such as "  " all return true.
        if ( cs == null ) {
            return true;
        }
        String s = cs.toString();

        return ( s == null || s.trim().isEmpty() );
    }

    public static String join( String separator, Object... values ) {
        return joinArray( separator, values );
    }

    public static String join( String separator, Collection<Object> values ) {
        return joinArray( separator, values.toArray() );
    }

    private static String joinArray( String separator, Object[] values ) {
        StringBuilder sb = new StringBuilder();

        if ( values != null ) {
            boolean isFirst = true;

            for ( Object current : values ) {
                // Null and blank entries are skipped without adding a separator, and a separator
                // goes only before the second and later kept entries, so join(",", "a", null, " ",
                // "b") gives "a,b".
                if ( current != null && !TextHelper.isNullOrWhitespace( current.toString() ) ) {
                    if ( isFirst ) {
                        isFirst = false;
                    } else {
                        sb.append( separator );
                    }
                    // Nested arrays and collections are flattened with the same separator, so
                    // join(",", "a", new Object[]{"b", "c"}) gives "a,b,c". The blank check uses
                    // the container's own toString, so an empty nested collection still adds a
                    // separator.
                    if ( current instanceof Object[] ) {
                        sb.append( joinArray( separator, ( Object[] ) current ) );
                    } else if ( current instanceof Collection ) {
                        sb.append(
                                joinArray( separator, ( ( Collection<Object> ) current ).toArray() ) );
                    } else {
                        sb.append( current.toString() );
                    }
                }
            }//end foreach value
        }

        return sb.toString();
    }

    public static String joinTwoDimensional( String outerSep, String innerSep, Map<Object, Object> values ) {
        Collection<String> c = new ArrayList<>();

        for ( Map.Entry<Object, Object> next : values.entrySet() ) {
            // Key and value are joined with innerSep, so key "a" and value 1 with "=" give "a=1".
            c.add( join( innerSep, next.getKey(), next.getValue() ) );
        }

        // c is a Collection<String>, which does not match the Collection<Object> overload, so this
        // call binds to varargs join with c as its only element; joinArray then flattens c as a
        // Collection, following the map's iteration order.
        return join( outerSep, c );
    }

    public static String joinTwoDimensional( String outerSep, String innerSep, Collection<Collection<Object>> values ) {
        Collection<String> c = new ArrayList<>();

        for ( Collection<Object> current : values ) {
            c.add( join( innerSep, current ) );
        }

        return join( outerSep, c );
    }
    // endregion

    // region String Manipulation
    public static String toCamelCase( String s ) {
        return toCamelCase( s, true );
    }

    public static String toCamelCase( String s, boolean addSpaces ) {
        StringBuilder sb = new StringBuilder();

        // The character class splits on underscore, vertical bar and space; split discards
        // trailing empty pieces.
        String [] items = s.split( "[_| ]" );  //$NON-NLS-1$//$NON-NLS-2$

        for ( int i = 0; i < items.length; i++ ) {
            String item = items[ i ];
            // Each piece must be non-empty, because empty input or a leading or doubled separator
            // makes substring(0, 1) throw StringIndexOutOfBoundsException. "HELLO_WORLD" gives
            // "Hello World", or "HelloWorld" without spaces.
            sb.append( item.substring( 0, 1 ).toUpperCase() );
            sb.append( item.substring( 1 ).toLowerCase() );

            if ( addSpaces && ( i < items.length - 1 ) ) {
                sb.append( " " );
            }
        }

        return sb.toString();
    }
    // endregion

}
