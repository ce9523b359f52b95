/*
 * Menu pages of two rows by three icons, six per page, with no logo and the base class's fixed
 * icon size, margins and font sizes.
 */
package pl.calnevia.a4funrallyteam.view.menu;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.R;

public class MenuFivePageAdapter extends PageAdapter {

    public MenuFivePageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getRows() {
        return  2;
    }

    @Override
    public int getColumns() {
        return  3;
    }

    @Override
    public View processIconView(View v) {

        return v;
    }

    public boolean getShowLogo(){
        return  false;

    }

    @Override
    public int getIconLayout() {
        return R.layout.menu_one_icon;
    }

}
