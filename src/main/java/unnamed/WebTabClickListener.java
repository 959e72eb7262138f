/*
 * Records the tap under the name "web" through MainPage.trackTabClick, then opens tab.getUrl()
 * through showWebPage. Tracking comes first, in the same call.
 */
package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.model.WebTabInfo;

/** The configured web tab (5): opens its page. */
public class WebTabClickListener implements View.OnClickListener {
    private final MainPage page;
    private final WebTabInfo tab;

    public WebTabClickListener(int kind, MainPage page, WebTabInfo tab) {
        this.page = page;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        page.trackTabClick("web");
        page.showWebPage(tab.getUrl());
    }
}
