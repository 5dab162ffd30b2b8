/*
 * Inflates the main menu XML into a bare AbsMenu and checks the item count, plus the title,
 * command id and icon of the first and last items.
 */
package com.renmevia.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import web.navigateur.browser.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MenuInflaterTest {

    @Test
    public void mainMenuResourceGivesOneItemPerEntryWithTitleIconAndCommand() {
        // Both view factories return null, since only the parsed item data is checked here, not
        // any views.
        AbsMenu menu = new AbsMenu(new FrameLayout(RuntimeEnvironment.getApplication()), null, 100, 100) {
            @Override
            protected View createMenuView() {
                return null;
            }

            @Override
            protected View createItemView() {
                return null;
            }
        };
        menu.inflate(R.xml.main_menu);

        // Each </item> ends its item: one item per entry, none for the end tags.
        assertEquals(9, menu.getItemCount());
        IMenuItem first = menu.getItemAt(0);
        assertEquals("Add bookmark", first.getTitle());
        assertEquals(R.id.menu_cmd_add_bookmark, first.getCommandId());
        assertNotNull(first.getIcon());
        // Index 8 is the ninth item, the last of the nine counted above.
        IMenuItem last = menu.getItemAt(8);
        assertEquals("Refresh", last.getTitle());
        assertEquals(R.id.menu_cmd_refresh, last.getCommandId());
        assertNotNull(last.getIcon());
    }
}
