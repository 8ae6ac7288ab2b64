/*
 * Shows one big flash deal picked by its id. getInstance puts the id in the arguments, and
 * onCreate copies it into the instance-value bundle. Each onStart fetches the deal through
 * DealProvider and reports network progress to the listener. bindData then wires the deal,
 * get-deal and share buttons, the image and the merchant logo. onCreateView separately turns the
 * styled parts of the guidelines text into links that open the combined guidelines dialog. Logging
 * data and listeners read the deal back from the binding, so they see whichever deal is bound at
 * that moment.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.BigFlashDeal;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.DealProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.ShareProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.BigFlashDealDetailViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.BigFlashDealsChoosable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.interfaces.UrlLoadable;

public class BigFlashDealDetailFragment extends BaseFragment<BigFlashDealDetailFragment.BigFlashDealDetailFragmentListener> implements TitleDefinable {


    /**
     * The host must implement this listener. It lets the fragment go back to the deal list, start
     * and stop the progress indicator, and open an outclick URL.
     */
    public interface BigFlashDealDetailFragmentListener extends
            BigFlashDealsChoosable,
            IndeterminateProgressReportable,
            UrlLoadable {
    }

    private static final String BIG_FLASH_DEAL_ID_KEY = "BigFlashDealId";

    private BigFlashDealDetailViewBinding binding;

    private void bindData(BigFlashDeal bigFlashDeal) {
        // The deal is set on the binding first because every later line, and every click handler,
        // reads it back through binding.getBigFlashDeal().
        binding.setBigFlashDeal(bigFlashDeal);
        // For a live, valid deal, the button logs the event and opens the outclick URL, and share
        // and guidelines are enabled. For an expired or invalid deal, the button returns to the
        // deal list and both are disabled.
        if (!binding.getBigFlashDeal().getIsExpired() && binding.getBigFlashDeal().getIsValidDeal()) {
            binding.BigFlashDealDetailDealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with an empty string logs the id as a string. The share event
                    // below passes the id directly.
                    LoggingProvider.logEvent(getActivity(), new LoggingData().setTitle(getString(R.string.EventName_BigFlashDeal_Get_Deal)).addEventData(getString(R.string.EventProperty_Id), "" + binding.getBigFlashDeal().getId()));
                    getFragmentListener().onLoadUrl(binding.getBigFlashDeal().getOutclickUrl());
                }
            });
            binding.BigFlashDealDetailShare.setEnabled(true);
            binding.BigFlashDealDetailGuidelines.setEnabled(true);
        } else {
            binding.BigFlashDealDetailDealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentListener().onBigFlashDealsChosen();
                }
            });
            binding.BigFlashDealDetailShare.setEnabled(false);
            binding.BigFlashDealDetailGuidelines.setEnabled(false);
        }
        // The share listener is attached in both cases. For expired or invalid deals it depends on
        // the setEnabled(false) above to block taps.
        binding.BigFlashDealDetailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareProvider.shareBigFlashDeal(getContext(), binding.getBigFlashDeal().getMerchantName(),
                        getView().getContext().getString(R.string.app_name), getView().getContext()
                                .getString(R.string.url_share_app), getView().getContext().getString(
                                        R.string.label_share_dialog_title), binding.getBigFlashDeal());
                LoggingProvider.logEvent(getActivity(),
                        new LoggingData().setTitle(getString(R.string.EventName_BigFlashDeal_Share_Deal))
                                .addEventData(getString(R.string.EventProperty_Id), binding
                                        .getBigFlashDeal().getId()));
            }
        });
        // Falls back to the missing-item drawable when the image can't be shown.
        ImageProvider.downloadImageAsync(this, binding.getBigFlashDeal().getImageUrl(), binding.BigFlashDealDetailImage,
                R.drawable.icon_default_missing_item);
        binding.BigFlashDealDetailMerchantLogo.load(binding.getBigFlashDeal().getMerchantId(),
                binding.getBigFlashDeal().getMerchantName(), binding.getBigFlashDeal().getMerchantLogoUrl());
    }

    public static BigFlashDealDetailFragment getInstance(int bigFlashDealId) {
        BigFlashDealDetailFragment f = new BigFlashDealDetailFragment();
        // Records the listener interface type that the host is expected to implement.
        f.setFragmentListenerType(BigFlashDealDetailFragmentListener.class);
        Bundle args = new Bundle();
        args.putInt(BIG_FLASH_DEAL_ID_KEY, bigFlashDealId);
        f.setArguments(args);
        return f;
    }

    @Override
    protected LoggingData getLoggingData() {
        LoggingData loggingData = super.getLoggingData();
        // Adds the id and the expired flag of the currently bound deal to the base logging data.
        loggingData.addEventData(getString(R.string.EventProperty_Id), binding.getBigFlashDeal().getId());
        loggingData.addEventData(getString(R.string.EventProperty_Expired), binding.getBigFlashDeal().getIsExpired());
        return loggingData;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_BigFlashDealIndividualDeal);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_BigFlashDealIndividualDeal);
    }

    private void loadData() {
        DealProvider.getBigFlashDeal(getActivity(), getInstanceValueBundle().getInt(BIG_FLASH_DEAL_ID_KEY), new NetworkLoadableTypedCompletable<BigFlashDeal>() {
            @Override
            public void onComplete(BigFlashDeal result) {
                // Progress is stopped before the active check so the indicator is cleared even if
                // the fragment has gone.
                getFragmentListener().onStopIndeterminateProgress();
                // Skips binding when the fragment is no longer active, so its views are not
                // touched.
                if (!getFragmentIsActive()) {
                    return;
                }
                // A null result leaves the views without a deal; only a non-null deal is bound.
                if (result != null) {
                    bindData(result);
                }
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle instanceBundle) {
        // Not attached to the parent here, because the fragment manager adds the returned root.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.big_flash_deal_detail_view, viewGroup, false);
        // The guidelines text in the layout is parsed as HTML. Each StyleSpan it produces, such as
        // a bold run, also gets a clickable span and a colour span over the same range. Example:
        // for "Read <b>guidelines</b>", the link covers characters 5 to 15.
        CharSequence sequence = TextHelper.fromHtml(binding.BigFlashDealDetailGuidelines.getText().toString());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Styled parts of the guidelines text become links that open the merchant's guidelines dialog
        StyleSpan[] underlines = strBuilder.getSpans(0, sequence.length() - 1, StyleSpan.class);
        if (underlines != null) {
            for (StyleSpan span : underlines) {
                int start = strBuilder.getSpanStart(span);
                int end = strBuilder.getSpanEnd(span);
                int flags = strBuilder.getSpanFlags(span);
                ClickableSpan clickable = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The merchant id is read when the link is tapped, so it uses the deal
                        // bound at that time.
                        CombinedGuidelinesDialogFragment.getInstance(binding.getBigFlashDeal().getMerchantId(), 0).show(getActivity().getSupportFragmentManager(), null);
                    }
                };
                // The clickable span reuses the style span's flags, so it extends or stops at the
                // edges the same way.
                strBuilder.setSpan(clickable, start, end, flags);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourcesHelper.getColor(getContext(), R.color.sah_blue_light));
                strBuilder.setSpan(colorSpan, start, end, 0);
            }
        }
        binding.BigFlashDealDetailGuidelines.setText(strBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        binding.BigFlashDealDetailGuidelines.setMovementMethod(LinkMovementMethod.getInstance());
        return binding.getRoot();
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_big_flash_deals_button);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is copied from the arguments into the instance-value bundle before super.onCreate
        // runs. loadData reads the id from that bundle, not from the arguments.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(BIG_FLASH_DEAL_ID_KEY)) {
                getInstanceValueBundle().putInt(BIG_FLASH_DEAL_ID_KEY, args.getInt(BIG_FLASH_DEAL_ID_KEY));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning to the fragment fetches the deal again.
        loadData();
    }

}
