/*
 * Default template: two rows by three icons with the logo shown. Icon size and margins are
 * computed from the screen dimensions instead of the base class's fixed values.
 */
package pl.calnevia.a4funrallyteam.view.menu;

import android.content.Context;
import android.view.View;

import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.R;

public class MenuTwoPageAdapter extends PageAdapter {

    public MenuTwoPageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getRows() {
        return 2;
    }

    @Override
    public int getColumns() {
        return 3;
    }

    @Override
    public View processIconView(View v) {

        return v;
    }

    public boolean getShowLogo() {
        return true;

    }

    @Override
    public int getIconLayout() {
        return R.layout.menu_one_icon;
    }

    @Override
    public int getIconDimension() {
        int columns = getColumns();

        // height is always split as for two rows, also in subclasses
        int maxHeight = (height - height / 10) / 2 / 6;
        int maxWitdh = width / columns;

        Util.log("iconSize: " + maxHeight + " " + maxWitdh);

        // The smaller of height slot and column width is used, minus one margin. On 1080x1920,
        // height gives (1920-192)/2/6 = 144 and width gives 360, and the margin is 13, so icons
        // are 131 px.
        return maxHeight < maxWitdh ? maxHeight - getMargins() : maxWitdh - getMargins();
    }

    @Override
    public int getMargins() {
        return width / 2 / 40;
    }
}
