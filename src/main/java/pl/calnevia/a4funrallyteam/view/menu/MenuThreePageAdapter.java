/*
 * Full-screen menu of three rows by two icons, six per page, without a logo. Because
 * isFullScreenTemplate returns true, the menu removes the logo view entirely.
 */
package pl.calnevia.a4funrallyteam.view.menu;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.R;

public class MenuThreePageAdapter extends PageAdapter {

    public MenuThreePageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getRows() {
        return  3;
    }

    @Override
    public int getColumns() {
        return  2;
    }

    @Override
    public boolean isFullScreenTemplate() {
        return true;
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
