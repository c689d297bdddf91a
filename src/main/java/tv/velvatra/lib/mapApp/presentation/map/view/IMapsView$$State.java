/*
 * Buffers and forwards every IMapsView call a presenter makes, so the map screen receives it even
 * when no view is attached at that moment. Each interface method wraps its arguments in a matching
 * ViewCommand subclass and registers it with viewCommands.beforeApply. If a view is attached, the
 * method then calls the same method on each attached view and calls afterApply. Every command uses
 * OneExecutionStateStrategy, so under Moxy's rules it stays queued only until it has been
 * delivered once. When no view is attached, the early return skips afterApply, the command stays
 * queued, and the base class replays it through apply() when a view attaches.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import android.view.View.OnClickListener;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.velvatra.lib.databaseTypes.Event;
import tv.velvatra.lib.databaseTypes.EventChatMessage;

/**
 * The presenter talks to this object instead of the real view; views and viewCommands come from
 * MvpViewState and hold the attached views and the pending command queue.
 */
public class IMapsView$$State extends MvpViewState<IMapsView> implements IMapsView {

    /**
     * Keeps the error text, so a view that attaches after the failure is still given the same
     * message through apply().
     */
    public class OnUploadToAwsErrorCommand extends ViewCommand<IMapsView> {
        public final String errorMsg;

        OnUploadToAwsErrorCommand(String errorMsg) {
            // The first argument is the command's tag, here the name of the IMapsView method it
            // replays; the strategy class decides how long the command stays in the queue.
            super("onUploadToAwsError", OneExecutionStateStrategy.class);
            this.errorMsg = errorMsg;
        }

        /**
         * Runs only on replay from the queue, passing the value stored when the presenter made the
         * call, not a current one.
         */
        @Override
        public void apply(IMapsView mvpView) {
            mvpView.onUploadToAwsError(errorMsg);
        }
    }

    /**
     * A command with no arguments carries only its tag, but each call still makes a new instance,
     * so two calls made while detached are replayed twice.
     */
    public class HideBadgeCommand extends ViewCommand<IMapsView> {
        HideBadgeCommand() {
            super("hideBadge", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.hideBadge();
        }
    }

    /**
     * Holds the Event reference given to showNotActiveEvent; the view gets that same object on
     * replay.
     */
    public class ShowNotActiveEventCommand extends ViewCommand<IMapsView> {
        public final Event event;

        ShowNotActiveEventCommand(Event event) {
            super("showNotActiveEvent", OneExecutionStateStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showNotActiveEvent(event);
        }
    }

    /**
     * The eventId captured here is what a late-attaching view receives in onEventCreatedSuccess.
     */
    public class OnEventCreatedSuccessCommand extends ViewCommand<IMapsView> {
        public final String eventId;

        OnEventCreatedSuccessCommand(String eventId) {
            super("onEventCreatedSuccess", OneExecutionStateStrategy.class);
            this.eventId = eventId;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.onEventCreatedSuccess(eventId);
        }
    }

    public class NoAvailableEventsCommand extends ViewCommand<IMapsView> {
        NoAvailableEventsCommand() {
            super("noAvailableEvents", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.noAvailableEvents();
        }
    }

    public class CancelingUploadCommand extends ViewCommand<IMapsView> {
        CancelingUploadCommand() {
            super("cancelingUpload", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.cancelingUpload();
        }
    }

    /**
     * Stores the LatLng reference from createBlueDot for a view that attaches later.
     */
    public class CreateBlueDotCommand extends ViewCommand<IMapsView> {
        public final LatLng latLng;

        CreateBlueDotCommand(LatLng latLng) {
            super("createBlueDot", OneExecutionStateStrategy.class);
            this.latLng = latLng;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.createBlueDot(latLng);
        }
    }

    /**
     * btnId is the id argument of setNewEventPublicPrivate, passed through unchanged.
     */
    public class SetNewEventPublicPrivateCommand extends ViewCommand<IMapsView> {
        public final int btnId;

        SetNewEventPublicPrivateCommand(int btnId) {
            super("setNewEventPublicPrivate", OneExecutionStateStrategy.class);
            this.btnId = btnId;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.setNewEventPublicPrivate(btnId);
        }
    }

    public class CloseEventCreatorCommand extends ViewCommand<IMapsView> {
        CloseEventCreatorCommand() {
            super("closeEventCreator", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.closeEventCreator();
        }
    }

    public class OpenNewEventDetailsCommand extends ViewCommand<IMapsView> {
        OpenNewEventDetailsCommand() {
            super("openNewEventDetails", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.openNewEventDetails();
        }
    }

    public class StartAffiliateLoginCommand extends ViewCommand<IMapsView> {
        StartAffiliateLoginCommand() {
            super("startAffiliateLogin", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.startAffiliateLogin();
        }
    }

    public class HideUploadProgressCommand extends ViewCommand<IMapsView> {
        HideUploadProgressCommand() {
            super("hideUploadProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.hideUploadProgress();
        }
    }

    public class HideDialogCommand extends ViewCommand<IMapsView> {
        HideDialogCommand() {
            super("hideDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.hideDialog();
        }
    }

    /**
     * Both click listeners are stored together, so a replayed dialog is wired to the same
     * listeners the presenter supplied at call time.
     */
    public class ShowCancelUploadDialogCommand extends ViewCommand<IMapsView> {
        public final OnClickListener positiveCallback;
        public final OnClickListener negativeCallback;

        ShowCancelUploadDialogCommand(OnClickListener positiveCallback, OnClickListener negativeCallback) {
            super("showCancelUploadDialog", OneExecutionStateStrategy.class);
            this.positiveCallback = positiveCallback;
            this.negativeCallback = negativeCallback;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showCancelUploadDialog(positiveCallback, negativeCallback);
        }
    }

    /**
     * Each progress update made while detached is queued on its own, so calls with 10, 20 and 30
     * replay in that order and the view ends at 30.
     */
    public class SetUploadProgressCommand extends ViewCommand<IMapsView> {
        public final int progress;

        SetUploadProgressCommand(int progress) {
            super("setUploadProgress", OneExecutionStateStrategy.class);
            this.progress = progress;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.setUploadProgress(progress);
        }
    }

    /**
     * eventId here is filled from removeClosedEvent's id argument.
     */
    public class RemoveClosedEventCommand extends ViewCommand<IMapsView> {
        public final String eventId;

        RemoveClosedEventCommand(String eventId) {
            super("removeClosedEvent", OneExecutionStateStrategy.class);
            this.eventId = eventId;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.removeClosedEvent(eventId);
        }
    }

    public class ShowCameraActionCommand extends ViewCommand<IMapsView> {
        ShowCameraActionCommand() {
            super("showCameraAction", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showCameraAction();
        }
    }

    /**
     * The list is kept by reference, so any change the caller makes to it before replay shows up
     * in what the view receives.
     */
    public class ShowChatMessagesCommand extends ViewCommand<IMapsView> {
        public final ArrayList<EventChatMessage> list;

        ShowChatMessagesCommand(ArrayList<EventChatMessage> list) {
            super("showChatMessages", OneExecutionStateStrategy.class);
            this.list = list;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showChatMessages(list);
        }
    }

    public class CloseChatCommand extends ViewCommand<IMapsView> {
        CloseChatCommand() {
            super("closeChat", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.closeChat();
        }
    }

    /**
     * position is filled from the eventId argument of showChat.
     */
    public class ShowChatCommand extends ViewCommand<IMapsView> {
        public final int position;

        ShowChatCommand(int position) {
            super("showChat", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showChat(position);
        }
    }

    /**
     * Holds the Event passed to showActiveEvents until a view applies it.
     */
    public class ShowActiveEventsCommand extends ViewCommand<IMapsView> {
        public final Event event;

        ShowActiveEventsCommand(Event event) {
            super("showActiveEvents", OneExecutionStateStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showActiveEvents(event);
        }
    }

    public class ShowMyLocationCommand extends ViewCommand<IMapsView> {
        ShowMyLocationCommand() {
            super("showMyLocation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showMyLocation();
        }
    }

    /**
     * beforeApply comes first so the command is queued even when the early return below fires.
     */
    @Override
    public void cancelingUpload() {
        CancelingUploadCommand command = new CancelingUploadCommand();
        viewCommands.beforeApply(command);

        // With no view attached, the method returns here and the command stays in the queue for
        // replay on attach.
        if (hasNotView()) return;

        // Attached views are called directly with the same arguments rather than through the
        // command's apply().
        for (IMapsView impl : views) {
            impl.cancelingUpload();
        }

        // Lets the strategy drop the delivered command, so a later attach does not run it again.
        viewCommands.afterApply(command);
    }

    @Override
    public void closeChat() {
        CloseChatCommand command = new CloseChatCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.closeChat();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeEventCreator() {
        CloseEventCreatorCommand command = new CloseEventCreatorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.closeEventCreator();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Same queue-then-deliver sequence; the LatLng goes both into the command and straight to each
     * attached view.
     */
    @Override
    public void createBlueDot(LatLng latLng) {
        CreateBlueDotCommand command = new CreateBlueDotCommand(latLng);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.createBlueDot(latLng);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Like the other no-argument methods, this queues a bare command and replays it once if no
     * view is attached.
     */
    @Override
    public void hideBadge() {
        HideBadgeCommand command = new HideBadgeCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.hideBadge();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideDialog() {
        HideDialogCommand command = new HideDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.hideDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideUploadProgress() {
        HideUploadProgressCommand command = new HideUploadProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.hideUploadProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void noAvailableEvents() {
        NoAvailableEventsCommand command = new NoAvailableEventsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.noAvailableEvents();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The eventId goes both into the queued command and directly to each attached view.
     */
    @Override
    public void onEventCreatedSuccess(String eventId) {
        OnEventCreatedSuccessCommand command = new OnEventCreatedSuccessCommand(eventId);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.onEventCreatedSuccess(eventId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The message text is queued, so an error raised while the screen is detached is still shown
     * once a view attaches.
     */
    @Override
    public void onUploadToAwsError(String errorMsg) {
        OnUploadToAwsErrorCommand command = new OnUploadToAwsErrorCommand(errorMsg);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.onUploadToAwsError(errorMsg);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void openNewEventDetails() {
        OpenNewEventDetailsCommand command = new OpenNewEventDetailsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.openNewEventDetails();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The id argument becomes the command's eventId field.
     */
    @Override
    public void removeClosedEvent(String id) {
        RemoveClosedEventCommand command = new RemoveClosedEventCommand(id);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.removeClosedEvent(id);
        }

        viewCommands.afterApply(command);
    }

    /**
     * id becomes the command's btnId field.
     */
    @Override
    public void setNewEventPublicPrivate(int id) {
        SetNewEventPublicPrivateCommand command = new SetNewEventPublicPrivateCommand(id);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.setNewEventPublicPrivate(id);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Every call queues its own command, so progress values are never merged while detached.
     */
    @Override
    public void setUploadProgress(int progress) {
        SetUploadProgressCommand command = new SetUploadProgressCommand(progress);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.setUploadProgress(progress);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The Event reference is shared between the queued command and the attached views.
     */
    @Override
    public void showActiveEvents(Event event) {
        ShowActiveEventsCommand command = new ShowActiveEventsCommand(event);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.showActiveEvents(event);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCameraAction() {
        ShowCameraActionCommand command = new ShowCameraActionCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.showCameraAction();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The listeners are queued together and delivered in the same argument order they came in.
     */
    @Override
    public void showCancelUploadDialog(OnClickListener onPositiveButton, OnClickListener onNegativeButton) {
        ShowCancelUploadDialogCommand command = new ShowCancelUploadDialogCommand(onPositiveButton, onNegativeButton);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.showCancelUploadDialog(onPositiveButton, onNegativeButton);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The eventId argument is stored in the command's position field before delivery.
     */
    @Override
    public void showChat(int eventId) {
        ShowChatCommand command = new ShowChatCommand(eventId);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.showChat(eventId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The same list object is passed to every attached view and kept in the queued command.
     */
    @Override
    public void showChatMessages(ArrayList<EventChatMessage> messages) {
        ShowChatMessagesCommand command = new ShowChatMessagesCommand(messages);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.showChatMessages(messages);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Queued like every other call; replayed once if no view is attached at call time.
     */
    @Override
    public void showMyLocation() {
        ShowMyLocationCommand command = new ShowMyLocationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.showMyLocation();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showNotActiveEvent(Event notActiveEvent) {
        ShowNotActiveEventCommand command = new ShowNotActiveEventCommand(notActiveEvent);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.showNotActiveEvent(notActiveEvent);
        }

        viewCommands.afterApply(command);
    }

    /**
     * When a view is attached, it is called right away and the command is then removed by
     * afterApply, so a later attach does not repeat the login start.
     */
    @Override
    public void startAffiliateLogin() {
        StartAffiliateLoginCommand command = new StartAffiliateLoginCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (IMapsView impl : views) {
            impl.startAffiliateLogin();
        }

        viewCommands.afterApply(command);
    }
}
