/*
 * Routes a click to one of 29 static screen or row handlers, chosen by the id fixed at
 * construction. The target is stored as Object and cast to the handler's type only when the click
 * arrives. An id paired with the wrong target type therefore fails at that point with
 * ClassCastException rather than at construction. There is no default case, so an id outside 0 to
 * 28 makes the click do nothing.
 */
package app.quanonex.church.common.ui;

import android.view.View;

import app.quanonex.church.common.ui.donkey.selectgroup.SelectGroupListView;
import app.quanonex.church.common.ui.media.ImageAndVideoView;
import app.quanonex.church.common.ui.sheet.ShareSheet;
import app.quanonex.church.cropphoto.CropPhotoViewImpl;
import app.quanonex.church.discover.viewholders.DiscoverGroupViewHolder;
import app.quanonex.church.discover.viewholders.FeaturedGroupRowViewHolder;
import app.quanonex.church.main.giving.charity.amount.CharityAmountViewImpl;
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewImpl;
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountViewImpl;
import app.quanonex.church.main.giving.history.viewholders.GivingHistoryBalanceAndTaxRowViewHolder;
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferViewImpl;
import app.quanonex.church.main.giving.paymentMethods.select.SelectPaymentMethodActivity;
import app.quanonex.church.main.giving.pin.PinViewImpl;
import app.quanonex.church.main.giving.pin.forgot.ForgotPinViewImpl;
import app.quanonex.church.main.mychurch.PostsPageViewHolder;
import app.quanonex.church.myaccount.deleteaccount.DeleteAccountViewImpl;
import app.quanonex.church.post.PostToolbarView;
import app.quanonex.church.post.SharedPostView;
import app.quanonex.church.signin.choosepassword.ChoosePasswordViewImpl;
import app.quanonex.church.signin.confirmaccount.ConfirmAccountViewImpl;
import app.quanonex.church.signin.enteremail.EnterEmailViewImpl;
import app.quanonex.church.signin.enterpassword.EnterPasswordViewImpl;
import app.quanonex.church.signin.forgotpasswordemail.ForgotPasswordEmailViewImpl;
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationViewImpl;
import app.quanonex.church.twostepsverification.enable.EnableSoftwareTokenVerificationActivity;
import app.quanonex.church.user.detail.FancyUserDetailView;
import app.quanonex.church.welcome.WelcomeViewImpl;

import kotlin.jvm.functions.Function0;

public final class ViewClickListener implements View.OnClickListener {
    /**
     * Selects the handler; it is final, so a listener routes to the same method for its whole
     * life.
     */
    public final int id;
    /**
     * Held as Object because the handlers take unrelated types; for id 18 it is a function rather
     * than a view object.
     */
    public final Object target;

    /**
     * Nothing checks that target suits id, so the caller must pair them correctly.
     */
    public ViewClickListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    /**
     * The clicked view is forwarded unchanged to every handler.
     */
    @Override
    public final void onClick(View view) {
        switch (this.id) {
            // Ids 0 to 4 cover shared widgets: detail and setting rows, the group list dismiss
            // action, media taps and the share sheet copy button.
            case 0:
                FancyDetailView.onDetailClicked((FancyDetailView) this.target, view);
                return;
            case 1:
                SettingView.onSettingClicked((SettingView) this.target, view);
                return;
            case 2:
                SelectGroupListView.onDismissClicked((SelectGroupListView) this.target, view);
                return;
            case 3:
                ImageAndVideoView.onMediaClicked((ImageAndVideoView) this.target, view);
                return;
            case 4:
                ShareSheet.onCopyButtonClick((ShareSheet) this.target, view);
                return;
            // Ids 5 to 7 cover photo cropping and the discover group rows.
            case 5:
                CropPhotoViewImpl.onDoneClick((CropPhotoViewImpl) this.target, view);
                return;
            case 6:
                DiscoverGroupViewHolder.onAccessButtonClick((DiscoverGroupViewHolder) this.target, view);
                return;
            case 7:
                FeaturedGroupRowViewHolder.onGroupClicked((FeaturedGroupRowViewHolder) this.target, view);
                return;
            // Ids 8 to 15 serve the giving flows: amount entry, IBAN and direct debit steps, the
            // tax row in history, money transfer, payment method confirmation and the PIN screens.
            case 8:
                CharityAmountViewImpl.onContinueButtonClicked((CharityAmountViewImpl) this.target, view);
                return;
            case 9:
                EnterIbanViewImpl.onContinueClicked((EnterIbanViewImpl) this.target, view);
                return;
            case 10:
                EnterDirectDebitAmountViewImpl.onContinueButtonClicked((EnterDirectDebitAmountViewImpl) this.target, view);
                return;
            case 11:
                GivingHistoryBalanceAndTaxRowViewHolder.onTaxContainerClicked((GivingHistoryBalanceAndTaxRowViewHolder) this.target, view);
                return;
            case 12:
                MoneyTransferViewImpl.onNextStepButtonClick((MoneyTransferViewImpl) this.target, view);
                return;
            case 13:
                SelectPaymentMethodActivity.onConfirmButtonClicked((SelectPaymentMethodActivity) this.target, view);
                return;
            case 14:
                PinViewImpl.onForgotPinClicked((PinViewImpl) this.target, view);
                return;
            case 15:
                ForgotPinViewImpl.onSendButtonClicked((ForgotPinViewImpl) this.target, view);
                return;
            // Ids 16 to 19 cover posts and account deletion: creating a post, deleting the
            // account, the toolbar button and deleting a shared post.
            case 16:
                PostsPageViewHolder.onCreatePostClicked((PostsPageViewHolder) this.target, view);
                return;
            case 17:
                DeleteAccountViewImpl.onDeleteButtonClicked((DeleteAccountViewImpl) this.target, view);
                return;
            // This is the only case whose target is not a view object; the stored function is
            // passed straight to the toolbar handler.
            case 18:
                PostToolbarView.onButtonClicked((Function0) this.target, view);
                return;
            case 19:
                SharedPostView.onDeleteButtonClick((SharedPostView) this.target, view);
                return;
            // Ids 20 to 26 belong to the sign-in and two-step verification screens; several use a
            // continue button, but each has its own static handler.
            case 20:
                ChoosePasswordViewImpl.onContinueButtonClicked((ChoosePasswordViewImpl) this.target, view);
                return;
            case 21:
                ConfirmAccountViewImpl.onResendCodeClicked((ConfirmAccountViewImpl) this.target, view);
                return;
            case 22:
                EnterEmailViewImpl.onContinueButtonClicked((EnterEmailViewImpl) this.target, view);
                return;
            case 23:
                EnterPasswordViewImpl.onContinueButtonClicked((EnterPasswordViewImpl) this.target, view);
                return;
            case 24:
                ForgotPasswordEmailViewImpl.onSendButtonClicked((ForgotPasswordEmailViewImpl) this.target, view);
                return;
            case 25:
                ConfirmTwoStepsVerificationViewImpl.onConfirmButtonClicked((ConfirmTwoStepsVerificationViewImpl) this.target, view);
                return;
            case 26:
                EnableSoftwareTokenVerificationActivity.onContinueButtonClicked((EnableSoftwareTokenVerificationActivity) this.target, view);
                return;
            // Ids 27 and 28 end the table with the user detail row and the welcome start button.
            // Any new id must also get a case here, or clicks for it silently do nothing.
            case 27:
                FancyUserDetailView.onDetailClicked((FancyUserDetailView) this.target, view);
                return;
            case 28:
                WelcomeViewImpl.onStartButtonClicked((WelcomeViewImpl) this.target, view);
                return;
        }
    }
}
