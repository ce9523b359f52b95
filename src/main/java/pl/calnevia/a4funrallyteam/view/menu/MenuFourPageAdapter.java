/*
 * Full-screen menu with one icon per row, four rows per page. It uses its own icon layout, larger
 * fonts, three minimum text lines and asymmetric side padding.
 */
package pl.calnevia.a4funrallyteam.view.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import pl.calnevia.a4funrallyteam.R;

import pl.calnevia.a4funrallyteam.utils.DisplayUtils;

public class MenuFourPageAdapter extends PageAdapter {

    public MenuFourPageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getRows() {
        return  4;
    }

    @Override
    public int getColumns() {
        return  1;
    }

    @Override
    public View processIconView(View v) {

        return v;
    }

    public boolean getShowLogo(){
        return  false;

    }

    @Override
    public boolean isFullScreenTemplate() {
        return true;
    }

    @Override
    public int getIconLayout() {
        return R.layout.menu_four_icon;
    }

    @Override
    public LinearLayout preprocessLayout(LinearLayout layout) {

        // Padding comes from the screen width captured at construction: on a 1080 px wide screen,
        // left is 27 px and right 108 px.
        int base = width;
        int left = base / 40;
        int right = base / 10;

        layout.setPadding(left, 0, right, 0);

        return layout;
    }

    @Override
    public int getFontSize() {
        // Screens under 320 px high get 14, others 20, against the base class's 10 and 14.
        return DisplayUtils.getScreenHeight(this.getContext()) < 320 ? 14 : 20;
    }

    @Override
    public int getMinLines() {
        return 3;
    }
}
