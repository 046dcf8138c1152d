/*
 * Builds the sale popup view. load queues a timer texture and two remote images, whose URLs pass
 * through DisplayFormatter.d, then calls the base load. buildContent places a close button above a
 * SalePopupContent banner, followed by a bottom spacer. The countdown and purchase listeners are
 * passed on to the banner, so they must be set after buildContent has created it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.ui.popups.sale.SalePopupData;
import com.quaderio.ui.widgets.CountdownLabel;

/**
 * View for the sale popup
 */
public class SalePopup extends BaseLayout {
	Button close;
	SalePopupData data;
	LayoutTable banner;

	public SalePopup(SalePopupData data) {
		this.data = data;
	}

	@Override
	public void load(AssetBundle bundle) {
		bundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
		bundle.add(RemoteImage.defaultTextureRequest(DisplayFormatter.d(data.backgroundUrl)));
		bundle.add(RemoteImage.defaultTextureRequest(DisplayFormatter.d(data.topUrl)));
		super.load(bundle);
	}

	/**
	 * Casts the banner to CountdownCallback, so this works only after buildContent and only if the
	 * banner implements that type.
	 */
	public void setCountdownListener(CountdownLabel.FinishListener listener) {
		((CountdownCallback)banner).onCountdownTick(listener);
	}

	public void setPurchaseListener(PurchaseButtonBinder listener) {
		((SalePopupContent)banner).setListener(listener);
		Log.logVerboseObject("Sale popup purchase listener set");
	}

	@Override
	public void buildContent(LayoutTable contentDecorations, LayoutTable content) {
		banner = new SalePopupContent(data, true);
		content.aD();
		content.a(Touchable.enabled);
		content.e(close = createDefaultCloseButton()).c().w().t().b(110, 130);
		content.aG();
		content.e(new LayoutTable() {{
						e(banner);
					}}).r(-30);
		content.aG();
		// The bottom spacer is 50 or 100 depending on whether the sale is a sale-type one.
		content.ae().c().f().e(data.isSaleType() ? 50 : 100);
	}
}
