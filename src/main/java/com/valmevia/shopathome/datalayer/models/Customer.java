/*
 * Models a customer's profile and account values, and extends BaseObservable so data binding can
 * watch the email-changed flag. setEmailAddress raises that flag when the address changes, and
 * setEmailAddressChanged notifies listeners through BR.emailAddressChanged. getProfilePhotoUrl and
 * resetProfilePhotoUniquenessKey keep a time-based query parameter on the photo URL, and each
 * reset also persists the disk caches.
 */
package com.valmevia.shopathome.datalayer.models;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.BR;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

import java.util.Date;
import java.util.regex.Pattern;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class Customer extends BaseObservable implements ModelBase
{
    // Query parameter name shared by the pattern below and by the token built in
    // resetProfilePhotoUniquenessKey.
    private static final String profilePhotoUniquenessParameter = "cacheuniquenesskey=";
    // Matches the parameter name followed by one or more digits, anywhere in the URL.
    private static final Pattern profilePhotoUniquenessParameterRegexPattern = Pattern.compile(
            profilePhotoUniquenessParameter + "\\d+");

    private Address address = new Address();
    private String createDate = "";
    // Cash back is held as formatted text, not a number.
    private String currentCashBack = "$0.00";
    private String emailAddress = "";
    private boolean emailAddressChanged = false;
    private String firstName = "";
    private String lastName = "";
    private int originalSignupApplicationId = 0;
    private String password = "";
    private String profilePhotoUrl = "";

    //region Constructor
    public Customer()
    {
    }

    public Customer(Customer copy)
    {
        // createDate, originalSignupApplicationId and profilePhotoUrl are not copied and keep
        // their defaults.
        this();
        // Wraps the source address in a new Address rather than sharing the reference.
        setAddress(new Address(copy.getAddress()));
        setCurrentCashBack(copy.getCurrentCashBack());
        // Must stay before setEmailAddressChanged. Copying a non-empty address over the default ""
        // sets the flag to true, and the next line then restores the source's own flag.
        setEmailAddress(copy.getEmailAddress());
        setEmailAddressChanged(copy.getEmailAddressChanged());
        setFirstName(copy.getFirstName());
        setLastName(copy.getLastName());
        setPassword(copy.getPassword());
    }
    //endregion

    //region Properties
    @NonNull
    public Address getAddress()
    {
        return address = ObjectHelper.ensureObjectValue(address, new Address());
    }

    public void setAddress(Address address)
    {
        this.address = address;
    }

    public Date getCreateDate()
    {
        // Parses the stored string through TextHelper.commonApiFormattedDate on every call. The
        // setter takes the raw string.
        return TextHelper.commonApiFormattedDate(createDate);
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getCurrentCashBack()
    {
        return currentCashBack;
    }

    public void setCurrentCashBack(String currentCashBack)
    {
        this.currentCashBack = currentCashBack;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress)
    {
        // The compare ignores case, so changing "A@B" to "a@b" stores the new casing without
        // raising the flag. This setter only ever sets the flag to true and never clears it.
        if (!this.emailAddress.equalsIgnoreCase(emailAddress))
        {
            setEmailAddressChanged(true);
        }

        this.emailAddress = emailAddress;
    }

    @Bindable
    public boolean getEmailAddressChanged()
    {
        return emailAddressChanged;
    }

    public void setEmailAddressChanged(boolean emailAddressChanged)
    {
        this.emailAddressChanged = emailAddressChanged;
        // Fires on every call, even when the value is unchanged.
        notifyPropertyChanged(BR.emailAddressChanged);
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getFullName()
    {
        return getFirstName() + " " + getLastName();
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public int getOriginalSignupApplicationId()
    {
        return originalSignupApplicationId;
    }

    public void setOriginalSignupApplicationId(int originalSignupApplicationId)
    {
        this.originalSignupApplicationId = originalSignupApplicationId;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getProfileName()
    {
        String fullName = getFullName();
        // Returns the email address instead when TextHelper.isNullOrWhitespace flags the joined
        // full name.
        return TextHelper.isNullOrWhitespace(fullName) ? getEmailAddress() : fullName;
    }

    public String getProfilePhotoUrl()
    {
        // This getter has a side effect. A non-empty URL without the key gets one added, and the
        // disk caches are persisted.
        if (!TextHelper.isNullOrWhitespace(profilePhotoUrl)
                && !profilePhotoUniquenessParameterRegexPattern.matcher(profilePhotoUrl).find())
        {
            resetProfilePhotoUniquenessKey();
        }

        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl)
    {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public void resetProfilePhotoUniquenessKey()
    {
        // The token is the parameter name plus the current time in milliseconds, so each reset
        // writes a fresh value into the URL.
        String uniquenessToken = profilePhotoUniquenessParameter + (new Date().getTime());
        if (profilePhotoUniquenessParameterRegexPattern.matcher(profilePhotoUrl).find())
        {
            // replaceAll swaps every existing key-and-digits occurrence for the new token.
            setProfilePhotoUrl(profilePhotoUniquenessParameterRegexPattern.matcher(profilePhotoUrl).replaceAll(uniquenessToken));
        }
        else
        {
            // Appends with "&" when the URL already has a "?", and otherwise starts the query. For
            // example, "a/b.jpg" becomes "a/b.jpg?cacheuniquenesskey=123" for a time of 123, and
            // an empty URL becomes just the query part.
            setProfilePhotoUrl(profilePhotoUrl + (profilePhotoUrl.contains("?") ? "&" : "?") + uniquenessToken);
        }

        // Runs on each reset, including resets triggered from getProfilePhotoUrl.
        CacheProvider.persistDiskCaches();
    }
    //endregion
}
