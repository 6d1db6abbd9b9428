/*
 * Draws text in the span's foreground color but with its alpha channel replaced by a stored
 * fraction, so a caller can fade a span by calling setAlpha.
 */
package com.selbero.azimov.view;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A {@link ForegroundColorSpan} whose color is drawn with an adjustable alpha.
 *
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha;

    public AlphaForegroundColorSpan( int color )
    {
        super( color );
    }

    public void setAlpha( float alpha )
    {
        mAlpha = alpha;
    }

    @Override
    public void updateDrawState( TextPaint ds )
    {
        ds.setColor( getAlphaColor() );
    }


    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        super.writeToParcel( dest, flags );
        dest.writeFloat( mAlpha );
    }

    /**
     * Keeps the red, green and blue of the span color and sets alpha to mAlpha times 255,
     * truncated, so 0.5 gives 127. Until setAlpha is called mAlpha is 0, so the text draws fully
     * transparent.
     */
    private int getAlphaColor()
    {
        int foregroundColor = getForegroundColor();
        return Color.argb( (int)( mAlpha * 255 ), Color.red( foregroundColor ), Color.green( foregroundColor ), Color.blue( foregroundColor ) );
    }
}
