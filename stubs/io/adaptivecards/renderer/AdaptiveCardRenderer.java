/* Stand-in for the Adaptive Cards 2.x renderer (io.adaptivecards:adaptivecards-android; only 1.2.8, native, is served): called members only. */
package io.adaptivecards.renderer;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.TextBlock;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

/** Renders a card as a column: a TextView per text block, then a Button per action calling the handler. */
public class AdaptiveCardRenderer {
    private static final AdaptiveCardRenderer INSTANCE = new AdaptiveCardRenderer();

    public static AdaptiveCardRenderer getInstance() {
        return INSTANCE;
    }

    /**
     * Here fragmentManager and hostConfig are ignored and the card becomes plain TextViews and
     * Buttons, whereas the library styles the card from the host config.
     */
    public RenderedAdaptiveCard render(Context context, FragmentManager fragmentManager, AdaptiveCard card,
                                       ICardActionHandler handler, HostConfig hostConfig) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        RenderedAdaptiveCard rendered = new RenderedAdaptiveCard(layout);
        for (BaseCardElement element : card.GetBody()) {
            TextView text = new TextView(context);
            text.setText(TextBlock.dynamic_cast(element).GetText());
            layout.addView(text);
        }
        for (BaseActionElement action : card.GetActions()) {
            Button button = new Button(context);
            button.setText(action.GetTitle());
            button.setOnClickListener(v -> handler.onAction(action, rendered));
            layout.addView(button);
        }
        return rendered;
    }
}
