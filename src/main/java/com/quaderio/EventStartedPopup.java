/*
 * Shows a paged popup for an event start, where each page of EventStartedData may carry a title,
 * body text, up to two remote images and a gacha or URL action. load queues texture requests for
 * the page images, and the paging base class then calls fillContent and fillButtons for each page.
 * Buttons are built lazily and cached in fields, so each kind is created once and reused on every
 * page that needs it. Each click is forwarded to the optional EventStartedListener and does
 * nothing while it is null. The close button is placed through a ButtonLayout returned by the app
 * router at construction.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.event.EventStartedData;
import com.quaderio.ui.util.WidgetUtils;

public class EventStartedPopup extends EventPopup {
    EventStartedData data;
    public EventStartedListener listener;

    public Button gachaButton, close;

    Button nextButton;
    Button doneButton;
    Button urlButton;

    final ButtonLayout layoutConfig;

    public EventStartedPopup(EventStartedData data) {
        this.data = data;
        this.layoutConfig = Preconditions.c(App.getRouter().call("screens.event.start.config"));
    }

    /**
     * Default placement of the close button in the title area; the instance actually used is
     * whatever the router call in the constructor returns.
     */
    public static class ButtonLayout {
        public void layoutButton(LayoutTable table, Button button) {
            table.e(button).c().w().t().b(110, 130);
        }
    }

    /**
     * Button callbacks: onGachaSelected gets the page's gacha string and onUrlSelected the "url"
     * entry of the page's urlButton map.
     */
    public interface EventStartedListener {
        void onGachaSelected(String id);
        void onDone();
        void onNext();

        void onUrlSelected(String url);
    }
    @Override
    public void load(AssetBundle assets) {
        super.load(assets);
        int l = this.data.pages.size;
        for(int i = 0; i < l; i++) {
            EventStartedData.Page p = this.data.pages.b(i);
            // The second image is requested only when a first image exists, matching fillContent,
            // which shows image2Url only inside the first image's stack.
            if(p.imageUrl != null) {
                assets.add(RemoteImage.defaultTextureRequest(p.imageUrl));
                if (p.image2Url != null) {
                    assets.add(RemoteImage.defaultTextureRequest(p.image2Url));
                }
            }
        }
    }

    @Override
    public int getPageCount() {
        return data.pages.size;
    }

    @Override
    public void buildContent(LayoutTable top, LayoutTable bottom) {
        super.buildContent(top, bottom);
    }

    @Override
    protected void fillButtons(final int page, LayoutTable buttons) {
        // On the last page, Done is shown plus at most one extra button: a gacha button
        // takes precedence over a URL button when a page defines both. Other pages show only Next.
        if(!hasNextPage()) {
            buttons.e(createDoneButton());
            if(data.pages.b(page).gacha != null) {
                buttons.e(createGachaButton(data.pages.b(page)));
            } else if(data.pages.b(page).urlButton != null) {
                buttons.e(createUrlButton(data.pages.b(page)));
            }
        } else {
            buttons.e(createNextButton());
        }
    }

    @Override
    protected void fillContent(final int page, final LayoutTable content) {
        // This local shadows the field, so inside this method and its anonymous tables data means
        // the current page, not the whole EventStartedData.
        final EventStartedData.Page data = this.data.pages.b(page);

        // The close button is created once and laid out into titleLeft again on every page fill.
        if(close == null) {
            close = createDefaultCloseButton();
        }
        layoutConfig.layoutButton(titleLeft, close);

        content.e(new LayoutTable() {
            {
                // Without imageUrl the image stack and its row break are skipped, so the text
                // table is the first thing in the content.
                if(data.imageUrl != null){
                    StackTable t = new StackTable();

                    final RemoteImage ci = new RemoteImage(data.imageUrl);
                    ci.a(Scaling.fit);
                    ci.setFallbackPending(false);
                    t.e(ci);

                    if(data.image2Url != null) {
                        // The secondary image sits in its own table, layered over the first image
                        // within the same stack.
                        t.e(new LayoutTable() {{ e(new RemoteImage(data.image2Url)).r(-100); }});
                    }

                    e(t).i(200).w().m(50f);
                    aG();
                }
                e(new LayoutTable() {{
                    if (data.title != null) {
                        LabelStyle line1Style = new LabelStyle(SkinAssets.LabelStyles.largeBoldWhiteLabel);
                        line1Style.fontColor = SkinAssets.Colors.orangeColor;
                        Label l = new Label(data.title, line1Style);
                        l.setWrap(true);
                        l.setAlign(TextAlign.CENTER);
                        e(l).m(10f).B(580).w();
                        aG();
                        e(WidgetUtils.createDividerTable(SkinAssets.skin, 4, .08f, .08f)).d().f().w();
                        aG();
                    } ;

                    if (data.text != null) {
                        Label l = new Label(data.text, SkinAssets.LabelStyles.mediumWhiteLabel);
                        l.setWrap(true);
                        l.setAlign(TextAlign.CENTER);
                        // The value passed depends on whether a title is shown above: 30 without
                        // one, 15 with one.
                        e(l).r(data.title == null ? 30 : 15).B(600).w();
                    }
                aG();
                ae().c().f().w();
            }}).a(0, 35, 0, 35).i(200).f(300).w().r(-40);
        }});
    }

    /**
     * Returns the cached Done button, building it on first use; the listener field is read at
     * click time, so a listener set after creation still gets onDone.
     */
    private Button createDoneButton() {
        if(doneButton == null) {
            doneButton = new TextButton(Strings.gl, SkinAssets.TextButtonStyles.largeBoldGrayStyle);
            doneButton.b(new ClickListener() {
                @Override
                public void a() {
                    if (listener != null) {
                        listener.onDone();
                    }
                }
            });
        }
        return doneButton;
    }

    /**
     * The page captured here is the one passed on first creation; later calls return the same
     * button, so its text and the id sent to onGachaSelected stay those of that first page.
     */
    private Button createGachaButton(final EventStartedData.Page page) {
        if(gachaButton == null) {
            TextButton.TextButtonStyle gachaStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.largeOrangeStyle);
            // Copies the orange style before changing it, so its checked drawable equals its down
            // drawable without altering the shared skin style.
            gachaStyle.checked = gachaStyle.down;
            gachaButton = new TextButton(page.gachaText, gachaStyle);
            gachaButton.b(new ClickListener() {
                @Override
                public void a() {
                    if (listener != null) {
                        listener.onGachaSelected(page.gacha);
                    }
                }
            });
        }

        return gachaButton;
    }

    private Button createNextButton() {
        if(nextButton == null) {
            nextButton = new TextButton(Strings.cmg, SkinAssets.TextButtonStyles.largeBoldGrayStyle);
            nextButton.b(new ClickListener() {
                @Override
                public void a() {
                    if (listener != null) {
                        listener.onNext();
                    }
                }
            });
        }

        return nextButton;
    }

    /**
     * Reads the "url" and "text" entries once; as with the gacha button, the captured url belongs
     * to the page used on first creation.
     */
    private Button createUrlButton(final EventStartedData.Page page) {
        if(urlButton == null) {
            ObjectMap<String, String> buttonData = page.urlButton;
            final String url = buttonData.b("url");
            String buttonText = buttonData.b("text");

            urlButton = new TextButton(buttonText, SkinAssets.TextButtonStyles.smallGrayStyle);
            urlButton.b(new ClickListener() {
                @Override
                public void a() {
                    if (listener != null) {
                        listener.onUrlSelected(url);
                    }
                }
            });
        }
        return urlButton;
    }

}
