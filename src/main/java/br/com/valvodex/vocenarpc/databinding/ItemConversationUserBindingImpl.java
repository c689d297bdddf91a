/*
 * Keeps the user message bubble in step with a BubbleState. setState stores the state and raises
 * bit 0 under a lock, and invalidateAll raises bit 1. executeBindings snapshots and clears the
 * bits, then, if either was set, reads the state once and rewrites the card tint, four
 * visibilities, four texts and the status image. mostrarStatus alone drives three views together:
 * the status icon, the status text and the time.
 */
package br.com.valvodex.vocenarpc.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.valvodex.vocenarpc.R;
import br.com.valvodex.vocenarpc.salesforce.model.BubbleState;

public class ItemConversationUserBindingImpl extends ItemConversationUserBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the guideline is found by id, into slot 7; slot 0 is the root and the other views
        // come from their binding tags.
        sViewsWithIds.put(R.id.guideline_guest, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemConversationUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, 0 to 7, are mapped before the private constructor casts them into the typed
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemConversationUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable fields are tracked. Slot order: 1 userTxtData, 2
        // userCardMensagem, 3 userTxtMensagem, 4 userImgStatus, 5 userTxtStatus, 6 userTxtHorario,
        // 7 guidelineGuest.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userCardMensagem.setTag(null);
        this.userImgStatus.setTag(null);
        this.userTxtData.setTag(null);
        this.userTxtHorario.setTag(null);
        this.userTxtMensagem.setTag(null);
        this.userTxtStatus.setTag(null);
        // Marks the root so the view can be traced back to this binding.
        setRootTag(root);
        // Schedules the first pass, so a new item shows its defaults without waiting for setState.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 means redo everything; assignment is enough because a full pass covers any
                // bits it replaces.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value, including the all-ones initial value, means a pass is still
            // owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3, the state variable, is accepted; other ids return false and store nothing.
        if (3 == variableId) {
            setState((BubbleState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(@Nullable BubbleState State) {
        this.mState = State;
        synchronized(this) {
            // Raised even when the same state is set again; there is no equality check, so every
            // call costs a full pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners with the same id that setVariable checks.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes are never accepted.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen together under the lock, so a setState during the pass
            // raises a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses one state object.
        BubbleState state = mState;
        java.lang.String stateStatus = null;
        int userCardMensagemmostrarErroAndroidColorRedAndroidColorBubbleUser = 0;
        int userTxtHorarioAndroidViewVISIBLEViewGONE = 0;
        java.lang.String stateHora = null;
        boolean stateMostrarErro = false;
        int stateStatusRes = 0;
        boolean stateMostrarData = false;
        int userImgStatusAndroidViewVISIBLEViewGONE = 0;
        int userTxtDataAndroidViewVISIBLEViewGONE = 0;
        java.lang.String stateData = null;
        int userTxtStatusAndroidViewVISIBLEViewGONE = 0;
        java.lang.String stateMensagem = null;

        boolean stateMostrarStatus = false;


        // Example: after setState the snapshot is 0x1 and 0x1 & 0x3 = 1, so all views are
        // rewritten; with 0x0 the pass writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null state leaves the defaults: null texts, false flags and a status resource
                // of 0.
                if (state != null) {
                    // read state.status
                    stateStatus = state.getStatus();
                    // read state.data
                    stateData = state.getData();
                    // read state.mensagem
                    stateMensagem = state.getMensagem();
                    // read state.hora
                    stateHora = state.getHora();
                    // read state.mostrarErro
                    stateMostrarErro = state.getMostrarErro();
                    // read state.statusRes
                    stateStatusRes = state.getStatusRes();
                    // read state.mostrarData
                    stateMostrarData = state.getMostrarData();
                    // read state.mostrarStatus
                    stateMostrarStatus = state.getMostrarStatus();
                }
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateMostrarErro) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateMostrarData) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateMostrarStatus) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

        // Traced with mostrarStatus false and mostrarErro true: the card is tinted red, the status
        // icon, status text and time are GONE, and the date shows only if mostrarData is true.
        // Texts are set whatever the visibility.
        if ((dirtyFlags & 0x3L) != 0) {

                    // user_card_mensagem background tint
                    userCardMensagemmostrarErroAndroidColorRedAndroidColorBubbleUser = stateMostrarErro ? getColorFromResource(userCardMensagem, R.color.red) : getColorFromResource(userCardMensagem, R.color.bubble_user);

                // setBackgroundTintList is available on View only from API 21, so below that the
                // tint step is skipped.
                if (getBuildSdkInt() >= 21) {
                    this.userCardMensagem.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(userCardMensagemmostrarErroAndroidColorRedAndroidColorBubbleUser));
                }

                    // user_img_status visibility value
                    userImgStatusAndroidViewVISIBLEViewGONE = (stateMostrarStatus) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                // user_img_status.setVisibility(value)
                this.userImgStatus.setVisibility(userImgStatusAndroidViewVISIBLEViewGONE);

                    // user_txt_data visibility value
                    userTxtDataAndroidViewVISIBLEViewGONE = (stateMostrarData) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                // user_txt_data.setVisibility(value)
                this.userTxtData.setVisibility(userTxtDataAndroidViewVISIBLEViewGONE);

                    // user_txt_horario visibility value
                    userTxtHorarioAndroidViewVISIBLEViewGONE = (stateMostrarStatus) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                // user_txt_horario.setVisibility(value)
                this.userTxtHorario.setVisibility(userTxtHorarioAndroidViewVISIBLEViewGONE);

                    // user_txt_status visibility value
                    userTxtStatusAndroidViewVISIBLEViewGONE = (stateMostrarStatus) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                // user_txt_status.setVisibility(value)
                this.userTxtStatus.setVisibility(userTxtStatusAndroidViewVISIBLEViewGONE);
            // state.data
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userTxtData, stateData);
            // state.hora
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userTxtHorario, stateHora);
            // state.mensagem
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userTxtMensagem, stateMensagem);
            // state.status
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userTxtStatus, stateStatus);
            // state.statusRes
            this.userImgStatus.setImageResource(stateStatusRes);
        }
    }
    // dirty flag: bit 0 is the state variable, bit 1 a full invalidation; higher bits record branch choices
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
