/*
 * A mutable set of options for a sign-in/sign-up screen: int resource ids, colors, padding and a
 * merchant id, string message and background image URLs, a SignInSignUpType mode, and a flag for
 * continuing unauthenticated. Every setter returns this, so a whole configuration can be built in
 * one chained expression. No setter checks its argument, so zero ids, negative padding or null
 * strings are stored as given and passed on to whatever reads them.
 */
package com.valmevia.shopathome.datalayer.objects;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class SignInSignUpOptions implements ModelBase {
	private boolean continueUnauthenticatedAllowed = false;
	/**
	 * Each of these ints starts at 0. For a resource id, 0 is Android's null id, so readers can
	 * treat it as unset.
	 */
	private int	editTextBackgroundResourceId = 0, layoutResourceId = 0, linkColor = 0, merchantId = 0;
	/**
	 * These start as empty strings rather than null, so reading them without a null check is only
	 * unsafe after a setter has stored null.
	 */
	private String message = "", signInBackgroundImageUrl = "";
	/**
	 * SignInAuto is the mode used when no setter changes it.
	 */
	private SignInSignUpType signInSignUpType = SignInSignUpType.SignInAuto;
	private String signUpBackgroundImageUrl = "";
	/**
	 * These start at 0 as well. A textColor of 0 is the fully transparent ARGB value if it is used
	 * as a color.
	 */
	private int textColor = 0, topPadding = 0;
	
	public int getEditTextBackgroundResourceId() {
		return editTextBackgroundResourceId;
	}
	
	public SignInSignUpOptions setEditTextBackgroundResourceId(final int editTextBackgroundResourceId) {
		this.editTextBackgroundResourceId = editTextBackgroundResourceId;
		return this;
	}
	
	public int getLayoutResourceId() {
		return layoutResourceId;
	}
	
	public SignInSignUpOptions setLayoutResourceId(final int layoutResourceId) {
		this.layoutResourceId = layoutResourceId;
		return this;
	}
	
	public int getLinkColor() {
		return linkColor;
	}
	
	public SignInSignUpOptions setLinkColor(final int linkColor) {
		this.linkColor = linkColor;
		return this;
	}
	
	public int getMerchantId() {
		return merchantId;
	}
	
	public SignInSignUpOptions setMerchantId(final int merchantId) {
		this.merchantId = merchantId;
		return this;
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public SignInSignUpOptions setMessage(final String message) {
		this.message = message;
		return this;
	}
	
	public String getSignInBackgroundImageUrl() {
		return signInBackgroundImageUrl;
	}
	
	public SignInSignUpOptions setSignInBackgroundImageUrl(final String signInBackgroundImageUrl) {
		this.signInBackgroundImageUrl = signInBackgroundImageUrl;
		return this;
	}
	
	public SignInSignUpType getSignInSignUpType() {
		return signInSignUpType;
	}
	
	public SignInSignUpOptions setSignInSignUpType(final SignInSignUpType signInSignUpType) {
		this.signInSignUpType = signInSignUpType;
		return this;
	}
	
	public String getSignUpBackgroundImageUrl() {
		return signUpBackgroundImageUrl;
	}
	
	public SignInSignUpOptions setSignUpBackgroundImageUrl(final String signUpBackgroundImageUrl) {
		this.signUpBackgroundImageUrl = signUpBackgroundImageUrl;
		return this;
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public SignInSignUpOptions setTextColor(final int textColor) {
		this.textColor = textColor;
		return this;
	}
	
	public int getTopPadding() {
		return topPadding;
	}
	
	public SignInSignUpOptions setTopPadding(final int topPadding) {
		this.topPadding = topPadding;
		return this;
	}
	
	/**
	 * Named with "is" as the boolean getter convention. Returns false unless it was set.
	 */
	public boolean isContinueUnauthenticatedAllowed() {
		return continueUnauthenticatedAllowed;
	}
	
	public SignInSignUpOptions setContinueUnauthenticatedAllowed(final boolean continueUnauthenticatedAllowed) {
		this.continueUnauthenticatedAllowed = continueUnauthenticatedAllowed;
		return this;
	}
}
