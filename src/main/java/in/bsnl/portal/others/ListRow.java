/*
 * A navigation-drawer row built by inflating drawer_list_item into itself, with an icon text view
 * and a title text view. Only the three-argument constructor looks up these two views, so setIcon
 * and setTitle need a row built that way.
 */
package in.bsnl.portal.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media.R;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;

public class ListRow extends RelativeLayout
{
    private TextView mIcon;
    private TextView mTitle;

    public ListRow( Context context )
    {
        super( context );
        init( context );
    }

    public ListRow( Context context, AttributeSet attr )
    {
        super( context, attr );
        init(context);
    }

    /**
     * The third argument goes to RelativeLayout as its default style attribute and is also read as
     * the row position. Positions 0, 2 and 3 get a 24sp icon; any other gets 18sp.
     */
    public ListRow( Context context, AttributeSet attr, int position )
    {
        super( context, attr, position );
        init(context);
        mIcon = (TextView) findViewById( R.id.icon );
        mIcon.setTypeface(NavigationDrawerMainActivity.font);
        mTitle = (TextView) findViewById( R.id.title );
        if (position == 0 || position == 2 || position == 3) {
            mIcon.setTextSize(24f);
        }
        else
            mIcon.setTextSize(18f);
    }

    /**
     * The icon is text, not an image, drawn in the shared activity font.
     */
    public void setIcon( String resId )
    {
        mIcon.setText( resId );

    }

    public void setTitle( String text )
    {
        mTitle.setText( text );
    }

    /**
     * Inflating with this row as root attaches the layout and returns the row itself, so the
     * 48-pixel minimum height applies to the row.
     */
    private void init( Context context )
    {
        LayoutInflater
                .from( context )
                .inflate( in.bsnl.portal.bsnlportal.R.layout.drawer_list_item, this )
                .setMinimumHeight( 48 );
    }
}
