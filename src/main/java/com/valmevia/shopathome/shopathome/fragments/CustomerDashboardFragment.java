/*
 * Shows a customer dashboard with a profile photo over a blurred copy of it, a cash-back balance,
 * and counts of saved deals and favorite stores, or, in the other mode, a camera button for
 * changing the photo. The mode is set by the flag given to getInstance. onStart starts the
 * customer, count and photo loads. A new photo from the camera, the gallery or a linked Google or
 * Facebook account is saved through CustomerProvider, then postCustomerPhotoUpdatedEvent fetches
 * the customer again and posts its photo URL on the EventBus, which onEventBusEvent turns into a
 * reload. Async callbacks check getFragmentIsActive before they touch views, and captureImagePath
 * is kept across recreation so a camera result can still find its file.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.events.CustomerPhotoUpdatedEvent;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CashBackHistoryUnpaid;
import com.valmevia.shopathome.datalayer.models.CompactMerchantData;
import com.valmevia.shopathome.datalayer.models.Customer;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.SavedItem;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.CustomerProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.BooleanCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.CustomerDashboardViewBinding;
import com.valmevia.shopathome.shopathome.databinding.PhotoDialogViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.CashBackHistoryChoosable;
import com.valmevia.shopathome.shopathome.interfaces.DataLoadable;
import com.valmevia.shopathome.shopathome.interfaces.FavoriteStoresChoosable;
import com.valmevia.shopathome.shopathome.interfaces.MyProfileChoosable;
import com.valmevia.shopathome.shopathome.interfaces.SavedDealsChoosable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.RegisterForEvents;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The listener type argument makes getFragmentListener return the combined interface declared at
 * the end of the class, so the click handlers and progress calls below can reach the host through
 * it.
 */
@RegisterForEvents
public class CustomerDashboardFragment extends BaseFragment<CustomerDashboardFragment.CustomerDashboardFragmentListener> implements DataLoadable
    {
    /**
     * Both request codes are only matched in onActivityResult, which decides from them whether to
     * read the captured file or the picked URI.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_PICK = 2;
    /**
     * This one key is used twice: in the arguments bundle written by getInstance, and in the
     * instance value bundle that onCreate fills and onCreateView reads.
     */
    private static final String INSTANCE_VALUE_SHOW_INFO_SECTION = "showInfoSection";
    /**
     * Saved in onSaveInstanceState and read back in onCreate, so a capture result that arrives
     * after the fragment is recreated still knows which file the camera wrote.
     */
    private static final String INSTANCE_VALUE_CAPTURE_IMAGE_PATH = "captureImagePath";

    private CustomerDashboardViewBinding customerDashboardViewBinding;
    /**
     * Stays null until the first customer fetch completes. loadCustomerData only fetches while it
     * is null, so a later onStart does not fetch the customer or the cash-back balance again.
     */
    private Customer customerData;

    /**
     * Empty means no capture is pending. new File("") is not a file, so onActivityResult then
     * ignores a capture result.
     */
    private String captureImagePath = "";

    /**
     * Builds the photo source dialog and shows it at once. The Google and Facebook entries are
     * made visible and clickable only when their provider state request returns true. Both
     * requests run while the dialog is already open, so those entries can appear after it shows.
     */
    private void chooseImage()
        {
        final PhotoDialogViewBinding photoDialogViewBinding = PhotoDialogViewBinding.inflate(LayoutInflater.from(getContext()), null, false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        CustomerProvider.getSocialProviderState(getActivity(), AuthenticationProvider.PROVIDER_GOOGLE, new NetworkLoadableTypedCompletable<Boolean>()
            {
            @Override
            public void onComplete(Boolean flag)
                {
                if(!getFragmentIsActive())
                    return;

                if(flag)
                    {
                    photoDialogViewBinding.PhotoDialogGoogle.setVisibility(View.VISIBLE);
                    photoDialogViewBinding.PhotoDialogGoogle.setOnClickListener(new View.OnClickListener()
                        {
                        @Override
                        public void onClick(View view)
                            {
                            dialog.dismiss();

                            // The photo URL is updated with an empty string for this provider.
                            // When the update completes, the customer is fetched again and the
                            // event is posted. The logging call below runs right away and does not
                            // wait for the update.
                            CustomerProvider.updateSahSocialProviderPhotoUrl(getActivity(), AuthenticationProvider.PROVIDER_GOOGLE, "", new NetworkLoadableTypedCompletable<Boolean>()
                                {
                                @Override
                                public void onGoingToNetwork()
                                    {
                                    }

                                @Override
                                public void onComplete(Boolean completed)
                                    {
                                    if(!getFragmentIsActive())
                                        return;

                                    // Unlike the upload path in handleImageUri, this posts
                                    // whatever the value of completed is.
                                    postCustomerPhotoUpdatedEvent(getContext());
                                    }
                                });

                            LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_Profile_Google_Photo)));
                            }
                        });
                    }
                }

            @Override
            public void onGoingToNetwork()
                {
                }
            });

        CustomerProvider.getSocialProviderState(getActivity(), AuthenticationProvider.PROVIDER_FACEBOOK, new NetworkLoadableTypedCompletable<Boolean>()
            {
            @Override
            public void onComplete(Boolean flag)
                {
                if(!getFragmentIsActive())
                    return;

                if(flag)
                    {
                    photoDialogViewBinding.PhotoDialogFacebook.setVisibility(View.VISIBLE);
                    photoDialogViewBinding.PhotoDialogFacebook.setOnClickListener(new View.OnClickListener()
                        {
                        @Override
                        public void onClick(View view)
                            {
                            dialog.dismiss();

                            CustomerProvider.updateSahSocialProviderPhotoUrl(getActivity(), AuthenticationProvider.PROVIDER_FACEBOOK, "", new NetworkLoadableTypedCompletable<Boolean>()
                                {
                                @Override
                                public void onGoingToNetwork()
                                    {
                                    }

                                @Override
                                public void onComplete(Boolean completed)
                                    {
                                    if(!getFragmentIsActive())
                                        return;

                                    postCustomerPhotoUpdatedEvent(getContext());
                                    }
                                });

                            LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_Profile_Facebook_Photo)));
                            }
                        });
                    }
                }

            @Override
            public void onGoingToNetwork()
                {
                }
            });

        // The dialog is dismissed before the camera intent is sent, so it is gone when the camera
        // activity returns.
        photoDialogViewBinding.PhotoDialogTakePhoto.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                dialog.dismiss();

                dispatchTakePictureIntent();

                LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_Profile_Take_Photo)));
                }
            });

        photoDialogViewBinding.PhotoDialogUsePhoto.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                dialog.dismiss();

                dispatchPickPictureIntent();

                LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_Profile_Choose_Photo)));
                }
            });

        // The view is attached after all listeners are set. The provider entries are changed
        // later, from their callbacks, on the same binding.
        dialog.setTitle(getString(R.string.label_select_photo));
        dialog.setView(photoDialogViewBinding.getRoot());
        dialog.show();

        }

    /**
     * The name is the prefix, an underscore and a yyyyMMdd_HHmmss timestamp, with no extension,
     * inside the public DCIM directory. Returns null when the empty file cannot be created, and
     * dispatchTakePictureIntent then starts no capture.
     */
    private File createImageFile(String imageNamePrefix)
        {
        String imageFileName = imageNamePrefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        // The result of mkdirs is not checked. If the directory still does not exist,
        // createNewFile throws and the method returns null.
        if(!storageDir.isDirectory())
            storageDir.mkdirs();

        File imagePath = new File(storageDir.getPath(), imageFileName);
        try
            {
            // If a file with the same name already exists, createNewFile returns false without
            // throwing, and that path is returned anyway.
            imagePath.createNewFile();
            }
        catch(IOException ex)
            {
            LoggingProvider.consoleLog(getActivity(), Log.ERROR, "CustomerDashboardFragment", "Error in createImageFile:\n" + ex.toString());
            imagePath = null;
            }

        return(imagePath);
        }

    private void dispatchPickPictureIntent()
        {
        // The picker returns a content URI in the result intent's data, which onActivityResult
        // hands to handleImageUri.
        Intent pickPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(pickPictureIntent, REQUEST_IMAGE_PICK);
        }

    private void dispatchTakePictureIntent()
        {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With no activity that can handle the capture intent, the method does nothing and the
        // user gets no feedback.
        if(takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null)
            {
            File imagePath = createImageFile("IMG");
            if(imagePath != null)
                {
                // The path is stored before the activity starts because the capture result carries
                // no file reference. onActivityResult rebuilds the File from this field.
                captureImagePath = imagePath.getAbsolutePath();
                // EXTRA_OUTPUT tells the camera app to write the full image into the pre-created
                // file, not to return a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }

            }

        }

    /**
     * Creates the fragment with its flag in the arguments bundle. true shows the info section with
     * the counts and balance. false hides it and shows the camera button with a larger profile
     * image.
     */
    public static CustomerDashboardFragment getInstance(boolean showInfoSection)
        {
        CustomerDashboardFragment fragment = new CustomerDashboardFragment();

        fragment.setFragmentListenerType(CustomerDashboardFragmentListener.class);

        Bundle arguments = new Bundle();
        arguments.putBoolean(INSTANCE_VALUE_SHOW_INFO_SECTION, showInfoSection);
        fragment.setArguments(arguments);

        return(fragment);
        }

    /**
     * Does nothing for a null URI. Otherwise it uploads the image, passing 600 and 600 as the
     * width and height arguments. A non-empty returned URL is then stored as the SHOPATHOME
     * provider photo, and the event is posted only if that update reports completion. This method
     * does not check getFragmentIsActive; it uses the context it was given.
     */
    private void handleImageUri(final Context context, final Uri uri)
        {
        if(uri != null)
            {
            CustomerProvider.uploadCustomerImage(context, uri, 600, 600, new NetworkLoadableTypedCompletable<String>()
                {
                @Override
                public void onGoingToNetwork()
                    {
                    }

                @Override
                public void onComplete(String socialPhotoUrl)
                    {
                    if(socialPhotoUrl != null && socialPhotoUrl.length() > 0)
                        CustomerProvider.updateSahSocialProviderPhotoUrl(context, AuthenticationProvider.PROVIDER_SHOPATHOME, socialPhotoUrl, new NetworkLoadableTypedCompletable<Boolean>()
                            {
                            @Override
                            public void onGoingToNetwork()
                            {
                            }

                            @Override
                            public void onComplete(Boolean completed)
                            {
                            if(completed)
                                postCustomerPhotoUpdatedEvent(context);
                            }
                            });

                    // Runs after every upload callback, whether or not a URL came back, and
                    // deletes the file at the URI's path. For a camera capture that is the file
                    // created by createImageFile.
                    File imageToDelete = new File(uri.getPath());
                    imageToDelete.delete();
                    }

                });
            }

        }

    /**
     * The last URL given to the image downloader. loadProfileImage() compares against it, ignoring
     * case, to skip downloading the same photo again.
     */
    private String currentProfilePhotoUrl = "";

    /**
     * Starts the customer request and the unpaid cash-back request in parallel. Both are sent only
     * while customerData is null, so the balance shown is not refreshed once the customer has
     * loaded.
     */
    private void loadCustomerData()
        {
        if(customerData == null)
            {
            CustomerProvider.getCurrentCustomer(getContext(), new NetworkLoadableTypedCompletable<Customer>()
                {
                @Override
                public void onGoingToNetwork()
                    {
                    getFragmentListener().onStartIndeterminateProgress();
                    }

                @Override
                public void onComplete(Customer customer)
                    {
                    // Progress is stopped before the active check, so every start has a matching
                    // stop even when the fragment has gone away.
                    getFragmentListener().onStopIndeterminateProgress();

                    if(!getFragmentIsActive())
                        return;

                    customerData = customer;

                    // The profile photo is loaded only for a customer whose email address is not
                    // blank.
                    if(!TextHelper.isNullOrWhitespace(customer.getEmailAddress()))
                        loadProfileImage();
                    }

                });

            CustomerProvider.getCurrentCustomerCashBackHistoryUnpaid(getContext(), new NetworkLoadableTypedCompletable<CashBackHistoryUnpaid>()
                {
                @Override
                public void onGoingToNetwork()
                    {
                    getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
                    }

                @Override
                public void onComplete(CashBackHistoryUnpaid cashBackHistoryUnpaid)
                    {
                    getFragmentListener().onStopIndeterminateNonIntrusiveProgress();

                    if(!getFragmentIsActive())
                        return;

                    // Shows the unpaid total, formatted by TextHelper.commonIntegerFormat with
                    // false as its second argument.
                    ViewHelper.setTextViewContent(customerDashboardViewBinding.CustomerDashboardCashBackBalance, TextHelper.commonIntegerFormat(cashBackHistoryUnpaid.getTotal(), false));
                    }

                });

            }
        }

    /**
     * Refreshes only the saved deal and favorite store counts. Customer data and the photo are
     * handled by the other loaders that onStart calls.
     */
    @Override
    public void loadData()
        {
        loadSavedItemCounts();
        }

    private void loadProfileImage()
        {
        // Downloads only when a customer is loaded and its photo URL differs from the one last
        // requested, so a repeated onStart does not fetch the same photo again.
        if(customerData != null && !customerData.getProfilePhotoUrl().equalsIgnoreCase(currentProfilePhotoUrl))
            loadProfileImage(customerData.getProfilePhotoUrl());
        }

    /**
     * Downloads the same URL twice: into the background image behind the blur, and into the round
     * profile image. currentProfilePhotoUrl is set right away, before either download finishes, so
     * it shows what was requested, not what has loaded.
     */
    private void loadProfileImage(String socialPhotoUrl)
        {
        ImageProvider.downloadImageAsync(getActivity(), socialPhotoUrl, customerDashboardViewBinding.CustomerDashboardBackgroundImage, new BooleanCompletable()
            {
            @Override
            public void onComplete(Boolean success)
                {
                if(!getFragmentIsActive())
                    return;

                // The blurring view draws from the background image, so it must be invalidated to
                // blur the new bitmap. On failure the old blur stays.
                if(success)
                    customerDashboardViewBinding.CustomerDashboardBlurringView.invalidate();

                }

            });
        ImageProvider.downloadImageAsync(getActivity(), socialPhotoUrl, customerDashboardViewBinding.CustomerDashboardProfileImage);
        currentProfilePhotoUrl = socialPhotoUrl;
        }

    /**
     * Sends two independent requests, and each one starts and stops the listener's progress
     * indicator, so the host can see two overlapping start/stop pairs.
     */
    private void loadSavedItemCounts()
        {
        SavedItemsProvider.getSavedItems(getContext(), new NetworkLoadableTypedCompletable<ArrayList<SavedItem>>()
            {
            @Override
            public void onGoingToNetwork()
                {
                getFragmentListener().onStartIndeterminateProgress();
                }

            @Override
            public void onComplete(ArrayList<SavedItem> savedItems)
                {
                getFragmentListener().onStopIndeterminateProgress();

                if(!getFragmentIsActive())
                    return;

                // A count of zero shows an empty string, not "0". For example, 3 saved items show
                // "3" and none show "".
                ViewHelper.setTextViewContent(customerDashboardViewBinding.CustomerDashboardClippedDealCount, savedItems.size() > 0 ? ("" + savedItems.size()) : "", true);
                }

            });
        SavedItemsProvider.getSavedMerchants(getContext(), new NetworkLoadableTypedCompletable<CompactMerchantData[]>()
            {
            @Override
            public void onGoingToNetwork()
                {
                getFragmentListener().onStartIndeterminateProgress();
                }

            @Override
            public void onComplete(CompactMerchantData[] compactMerchantDatas)
                {
                getFragmentListener().onStopIndeterminateProgress();

                if(!getFragmentIsActive())
                    return;

                // Same rule as the deal count: the array length is shown only when it is greater
                // than zero.
                ViewHelper.setTextViewContent(customerDashboardViewBinding.CustomerDashboardFavoriteStoreCount, compactMerchantDatas.length > 0 ? ("" + compactMerchantDatas.length) : "", true);
                }

            });
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
            {
            case REQUEST_IMAGE_CAPTURE:
                {
                // The field is cleared before the file check, so a second result for the same
                // request code finds an empty path and is ignored.
                File captureImage = new File(captureImagePath);
                captureImagePath = "";
                // False when no capture was pending (empty path) or the file has disappeared.
                // Neither case does anything further.
                if(captureImage.isFile())
                    {
                    if(resultCode == Activity.RESULT_OK)
                        {
                        // The captured file is passed to ImageProvider.scanForMedia before it is
                        // uploaded as a file URI.
                        ImageProvider.scanForMedia(getActivity(), captureImage.getAbsolutePath());
                        handleImageUri(getActivity(), Uri.fromFile(captureImage));
                        }
                    else
                        captureImage.delete();

                    }

                break;
                }
            case REQUEST_IMAGE_PICK:
                {
                // Only a successful pick is handled. A cancelled pick does nothing.
                if(resultCode == Activity.RESULT_OK)
                    {
                    handleImageUri(getActivity(), data.getData());
                    }

                break;
                }
            }

        }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        // Restores the pending capture path written by onSaveInstanceState, defaulting to empty.
        if(savedInstanceState != null)
            captureImagePath = savedInstanceState.getString(INSTANCE_VALUE_CAPTURE_IMAGE_PATH, "");

        // Copies the argument into the instance value bundle, defaulting to true when the key is
        // absent. onCreateView reads the flag only from that bundle.
        if(getArguments() != null)
            getInstanceValueBundle().putBoolean(INSTANCE_VALUE_SHOW_INFO_SECTION, getArguments().getBoolean(INSTANCE_VALUE_SHOW_INFO_SECTION, true));

        }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
        customerDashboardViewBinding = CustomerDashboardViewBinding.inflate(inflater, container, false);

        customerDashboardViewBinding.CustomerDashboardProfileImage.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_PhotoImageTap)));
                getFragmentListener().onMyProfileChosen();
                }

            });

        // The camera button starts hidden and is shown, with an animation, only in the branch
        // where the info section is hidden.
        customerDashboardViewBinding.CustomerDashboardInfoSection.setVisibility(getInstanceValueBundle().getBoolean(INSTANCE_VALUE_SHOW_INFO_SECTION, true) ? View.VISIBLE : View.GONE);
        customerDashboardViewBinding.CustomerDashboardCamera.setVisibility(View.GONE);

        if(getInstanceValueBundle().getBoolean(INSTANCE_VALUE_SHOW_INFO_SECTION, true))
            {
            customerDashboardViewBinding.CustomerDashboardFavoriteStores.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_SummaryBarEngagement))
                        .addEventData(getString(R.string.EventProperty_Action), getString(R.string.PageName_Favorite_Stores)));
                getFragmentListener().onFavoriteStoresChosen();
                }

            });

            customerDashboardViewBinding.CustomerDashboardClippedDeals.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_SummaryBarEngagement))
                        .addEventData(getString(R.string.EventProperty_Action), getString(R.string.EventName_ClippedDeals)));
                getFragmentListener().onSavedDealsChosen();
                }

            });

            customerDashboardViewBinding.CustomerDashboardCashBack.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View view)
                {
                LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_SummaryBarEngagement))
                        .addEventData(getString(R.string.EventProperty_Action), getString(R.string.label_cash_back)));
                getFragmentListener().onCashBackHistoryChosen();
                }

            });

            }
        else
            {
            // Without the info section, the profile image's width and height are both set to
            // ProfileImageSize plus ProfileInfoSize, in pixels.
            customerDashboardViewBinding.CustomerDashboardProfileImage.getLayoutParams().width = customerDashboardViewBinding.CustomerDashboardProfileImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.ProfileImageSize) + getResources().getDimensionPixelSize(R.dimen.ProfileInfoSize);

            customerDashboardViewBinding.CustomerDashboardCamera.setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick(View view)
                    {
                    chooseImage();
                    LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.EventName_Profile_Update_Photo)));
                    }

                });

            customerDashboardViewBinding.CustomerDashboardCamera.setVisibility(View.VISIBLE);

            // The camera button fades from transparent to opaque and scales from 60% to full size
            // on both axes, all three animations running together over 300 ms.
            AnimatorSet animatorSet = new AnimatorSet().setDuration(300);
            animatorSet.play(ObjectAnimator.ofFloat(customerDashboardViewBinding.CustomerDashboardCamera, View.ALPHA, 0.0f, 1.0f))
                    .with(ObjectAnimator.ofFloat(customerDashboardViewBinding.CustomerDashboardCamera, View.SCALE_X, 0.6f, 1.0f))
                    .with(ObjectAnimator.ofFloat(customerDashboardViewBinding.CustomerDashboardCamera, View.SCALE_Y, 0.6f, 1.0f));
            animatorSet.start();
            }

        // The overlay is white with alpha 191 of 255, about 75% opaque, drawn over the blurred
        // background.
        customerDashboardViewBinding.CustomerDashboardBlurringView.setOverlayColor(ResourcesHelper.getAlphaColorFromResource(getContext(), android.R.color.white, 191));
        // Links the blur to the background image view. This is why loadProfileImage invalidates
        // the blurring view after a successful download.
        customerDashboardViewBinding.CustomerDashboardBlurringView.setBlurredView(customerDashboardViewBinding.CustomerDashboardBackgroundImage);

        return(customerDashboardViewBinding.getRoot());
        }

    /**
     * The message is the photo URL posted by postCustomerPhotoUpdatedEvent. This calls the
     * overload that does not compare URLs, so it always downloads again.
     */
    @Subscribe
    public void onEventBusEvent(CustomerPhotoUpdatedEvent event)
        {
        loadProfileImage(event.message);
        }

    /**
     * loadCustomerData starts the fetch and loadData refreshes the counts. The last call only has
     * an effect when customerData was already loaded by an earlier start; on the first start the
     * photo is loaded from the customer callback.
     */
    @Override
    public void onStart()
        {
        super.onStart();

        loadCustomerData();
        loadData();
        loadProfileImage();
        }

    @Override
    public void onSaveInstanceState(Bundle outState)
        {
        super.onSaveInstanceState(outState);

        // Saves the pending capture path, which may be empty, so onCreate can restore it after
        // recreation.
        outState.putString(INSTANCE_VALUE_CAPTURE_IMAGE_PATH, captureImagePath);
        }

    /**
     * Fetches the customer again so the posted URL is the one the server now holds, then posts it
     * on the default EventBus. Every subscriber receives it, this fragment included. This method
     * makes no getFragmentIsActive check.
     */
    private void postCustomerPhotoUpdatedEvent(Context context)
        {
        CustomerProvider.getCurrentCustomer(context, new NetworkLoadableTypedCompletable<Customer>()
            {
            @Override
            public void onGoingToNetwork()
                {
                }

            @Override
            public void onComplete(Customer customer)
                {
                EventBus.getDefault().post(new CustomerPhotoUpdatedEvent(customer.getProfilePhotoUrl()));
                }

            });

        }

    @Override
    public String getLoggingTitle()
        {
        return null;
        }

    @Override
    public int getPageCode()
        {
        return 0;
        }

    /**
     * The host must implement every combined interface. This class calls the profile, favorite
     * stores, saved deals and cash-back choices, plus the intrusive and non-intrusive progress
     * start and stop methods.
     */
    interface CustomerDashboardFragmentListener extends CashBackHistoryChoosable, FavoriteStoresChoosable, MyProfileChoosable, SavedDealsChoosable, IndeterminateProgressReportable
        {
        }

    }
