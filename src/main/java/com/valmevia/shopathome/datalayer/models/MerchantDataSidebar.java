/*
 * Holds the text and action list shown in a merchant sidebar as plain fields with getters and
 * setters. The intro and supplementary text getters rewrite asterisk-wrapped runs into HTML bold
 * tags on every read, while the stored strings keep their asterisk markup. Those getters first
 * replace a null field with an empty string. The action collection is filled on demand by its
 * getter, so callers get a collection they can iterate without checking for null.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

public class MerchantDataSidebar implements ModelBase {
    private String cashbackCourtesyString;
    private String cashbackPrependString;
    private String communityGuidelinesLinkText;
    private String guidelinesLinkText;
    private String introText;
    private Collection<MerchantDataSidebarAction> sidebarActions;
    private String supplementaryText;

    public String getCashbackCourtesyString() {
        return this.cashbackCourtesyString;
    }

    public void setCashbackCourtesyString(String cashbackCourtesyString) {
        this.cashbackCourtesyString = cashbackCourtesyString;
    }

    public String getCashbackPrependString() {
        return this.cashbackPrependString;
    }

    public void setCashbackPrependString(String cashbackPrependString) {
        this.cashbackPrependString = cashbackPrependString;
    }

    public String getCommunityGuidelinesLinkText() {
        return this.communityGuidelinesLinkText;
    }

    public void setCommunityGuidelinesLinkText(String communityGuidelinesLinkText) {
        this.communityGuidelinesLinkText = communityGuidelinesLinkText;
    }

    public String getGuidelinesLinkText() {
        return this.guidelinesLinkText;
    }

    public void setGuidelinesLinkText(String guidelinesLinkText) {
        this.guidelinesLinkText = guidelinesLinkText;
    }

    // Turns *text* markup into <b>text</b>
    public String getIntroText() {
        // A null field is replaced in place by an empty string, so after the first read the field
        // itself is no longer null and the matcher below is never handed null.
        if (this.introText == null) {
            this.introText = "";
        }
        // The span between the asterisks must be one or more ASCII letters, digits, punctuation
        // marks, tabs, underscores or spaces. For example, Save *20%* today becomes Save
        // <b>20%</b> today, while text with a newline or a non-ASCII letter between the asterisks
        // comes back unchanged. The field keeps its asterisks, so every call converts again.
        return Pattern.compile("\\*([\\p{Punct}\\p{Alnum}\\t_ ]+)\\*")
                .matcher(this.introText)
                .replaceAll("<b>$1</b>");
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }

    @NonNull
    public Collection<MerchantDataSidebarAction> getSidebarActions() {
        // The fallback ArrayList is built on every call, even when the field is already set. The
        // chosen value is written back to the field and that same field is returned, so items a
        // caller adds show up on later reads.
        this.sidebarActions = ObjectHelper.ensureObjectValue(this.sidebarActions, new ArrayList());
        return this.sidebarActions;
    }

    public void setSidebarActions(Collection<MerchantDataSidebarAction> sidebarActions) {
        this.sidebarActions = sidebarActions;
    }

    // Turns *text* markup into <b>text</b>
    public String getSupplementaryText() {
        // As with the intro text, null becomes an empty string in the field before the same bold
        // conversion runs.
        if (this.supplementaryText == null) {
            this.supplementaryText = "";
        }
        return Pattern.compile("\\*([\\p{Punct}\\p{Alnum}\\t_ ]+)\\*")
                .matcher(this.supplementaryText)
                .replaceAll("<b>$1</b>");
    }

    public void setSupplementaryText(String supplementaryText) {
        this.supplementaryText = supplementaryText;
    }
}
