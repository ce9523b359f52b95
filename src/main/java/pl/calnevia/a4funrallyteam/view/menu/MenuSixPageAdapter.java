/*
 * Configures the PageAdapter base for a 3-row by 3-column icon grid using the menu_one_icon
 * layout. Icon views are returned unchanged, and getShowLogo always reports false.
 */
package pl.calnevia.a4funrallyteam.view.menu;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.R;

public class MenuSixPageAdapter extends PageAdapter {

    public MenuSixPageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getRows() {
        return  3;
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
