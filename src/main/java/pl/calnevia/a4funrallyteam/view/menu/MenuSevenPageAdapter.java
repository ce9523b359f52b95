/*
 * Single-row, three-column variant of the two-row template: it inherits that template's
 * screen-based icon size and margins. The logo is shown with weight 0.4.
 */
package pl.calnevia.a4funrallyteam.view.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class MenuSevenPageAdapter extends MenuTwoPageAdapter {

    public MenuSevenPageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getRows() {
        return  1;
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
        return  true;

    }

    @Override
    public void setLogoWeight(View logo) {
        // This replaces the logo's existing layout params, so only this weight and MATCH_PARENT
        // size apply.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.4f);
        logo.setLayoutParams(lp);
    }

    @Override
    public LinearLayout preprocessLayout(LinearLayout layout) {
        return layout;
    }
}
