/*
 * Keeps the agent message bubble in step with a BubbleState. setState stores the state and raises
 * a dirty bit, and the library then calls executeBindings, which snapshots and clears the bits,
 * reads every field of the state once and writes texts, visibilities and the card's background
 * tint. invalidateAll forces the same pass without a new state, and the constructor calls it so a
 * freshly bound item is filled on its first pass. mDirtyFlags is the state these methods share,
 * and each of them reads or writes it inside synchronized(this).
 */
package br.com.valvodex.vocenarpc.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.valvodex.vocenarpc.R;
import br.com.valvodex.vocenarpc.salesforce.model.BubbleState;

public class ItemConversationAgentBindingImpl extends ItemConversationAgentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the guideline is located by its id, into slot 6; slot 0 is the root and the other
        // bound views are found through their binding tags.
        sViewsWithIds.put(R.id.guideline_guest, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemConversationAgentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, 0 to 6, are filled before the private constructor casts them into the typed
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemConversationAgentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable fields are tracked. Slot order: 1 userTxtData, 2
        // agentFrame, 3 agentImgMensagem, 4 agentTxtMensagem, 5 agentTxtHorario, 6 guidelineGuest.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing the tags removes the markers used while mapping, which leaves the views' tags
        // free for other code.
        this.agentFrame.setTag(null);
        this.agentImgMensagem.setTag(null);
        this.agentTxtHorario.setTag(null);
        this.agentTxtMensagem.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userTxtData.setTag(null);
        // Tags the root with this binding so a later lookup on the same view finds it.
        setRootTag(root);
        // Without this call no pass is scheduled, and the views keep their layout defaults until
        // the first setState.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 1 alone passes the 0x3 test in executeBindings, and
                // a full pass covers any bits it replaces.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the id of the state variable, the same one setState reports; any other id is
        // declined with false so the caller knows nothing was stored.
        if (3 == variableId) {
            // The cast throws ClassCastException for a value that is not a BubbleState; null is
            // accepted.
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
            // The bit is raised even when the same state is set again; there is no equality check,
            // so every call costs a full pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change listeners that variable 3 changed, then schedules the pass that
        // applies it.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change is ever accepted.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen together under the lock, so a setState that lands during
            // the pass raises a bit for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses one state object; the defaults below stand for a null
        // state, with null texts and every flag false.
        BubbleState state = mState;
        java.lang.String stateMensagem = null;
        java.lang.String stateData = null;
        java.lang.String stateHora = null;
        boolean stateMostrarErro = false;
        boolean stateMostrarPesquisa = false;
        boolean stateMostrarPesquisaBool = false;
        boolean stateMostrarAnexoBool = false;
        int stateMostrarDataVISIBLEGONE = 0;
        int agentImgMensagemAndroidViewVISIBLEViewGONE = 0;
        boolean stateMostrarData = false;
        int agentTxtMensagemAndroidViewVISIBLEViewGONE = 0;
        boolean stateMostrarAnexo = false;
        boolean stateMostrarStatus = false;
        int agentFramemostrarErroAndroidColorRedAndroidColorBubbleAgent = 0;
        int agentFrameAndroidViewGONEViewVISIBLE = 0;
        int agentTxtHorarioAndroidViewVISIBLEViewGONE = 0;


        // Bit 0 (new state) or bit 1 (full invalidation) triggers the update. For example, after
        // setState the snapshot is 0x1 and 0x1 & 0x3 = 1, so all views are rewritten; a snapshot
        // of 0 skips everything.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null state the getters are skipped and the defaults apply.
                if (state != null) {
                    // read state.mensagem
                    stateMensagem = state.getMensagem();
                    // read state.hora
                    stateHora = state.getHora();
                    // read state.data
                    stateData = state.getData();
                    // read state.mostrarErro
                    stateMostrarErro = state.getMostrarErro();
                    // read state.mostrarPesquisa
                    stateMostrarPesquisa = state.getMostrarPesquisa();
                    // read state.mostrarAnexo
                    stateMostrarAnexo = state.getMostrarAnexo();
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
                if (!stateMostrarPesquisa) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read !state.mostrarPesquisa
                stateMostrarPesquisaBool = !stateMostrarPesquisa;
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateMostrarAnexo) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read !state.mostrarAnexo
                stateMostrarAnexoBool = !stateMostrarAnexo;
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateMostrarAnexoBool) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateMostrarData) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateMostrarStatus) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }

        // Traced with a null state: the tint is bubble_agent, agentFrame is VISIBLE because
        // !mostrarPesquisa is true, the image is GONE, agentTxtMensagem is VISIBLE, and the time
        // and date texts are GONE. mostrarAnexo switches between the image and the message text,
        // so exactly one of the two is shown.
        if ((dirtyFlags & 0x3L) != 0) {

                    // agent_frame background tint
                    agentFramemostrarErroAndroidColorRedAndroidColorBubbleAgent = stateMostrarErro ? getColorFromResource(agentFrame, R.color.red) : getColorFromResource(agentFrame, R.color.bubble_agent);

                // setBackgroundTintList exists on View only from API 21, so on older devices the
                // card keeps its current background.
                if (getBuildSdkInt() >= 21) {
                    this.agentFrame.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(agentFramemostrarErroAndroidColorRedAndroidColorBubbleAgent));
                }

                    // agent_frame visibility value
                    agentFrameAndroidViewGONEViewVISIBLE = (stateMostrarPesquisaBool) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                // agent_frame.setVisibility(value)
                this.agentFrame.setVisibility(agentFrameAndroidViewGONEViewVISIBLE);

                    // agent_img_mensagem visibility value
                    agentImgMensagemAndroidViewVISIBLEViewGONE = (stateMostrarAnexo) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                // agent_img_mensagem.setVisibility(value)
                this.agentImgMensagem.setVisibility(agentImgMensagemAndroidViewVISIBLEViewGONE);

                    // agent_txt_horario visibility value
                    agentTxtHorarioAndroidViewVISIBLEViewGONE = (stateMostrarStatus) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                // agent_txt_horario.setVisibility(value)
                this.agentTxtHorario.setVisibility(agentTxtHorarioAndroidViewVISIBLEViewGONE);

                    // user_txt_data visibility value
                    stateMostrarDataVISIBLEGONE = (stateMostrarData) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

                // user_txt_data.setVisibility(value)
                this.userTxtData.setVisibility(stateMostrarDataVISIBLEGONE);
            // state.data
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userTxtData, stateData);
            // state.hora
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.agentTxtHorario, stateHora);
            // !state.mostrarAnexo ? View.VISIBLE : View.GONE
            agentTxtMensagemAndroidViewVISIBLEViewGONE = (stateMostrarAnexoBool) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            // state.mensagem
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.agentTxtMensagem, stateMensagem);

                // agent_txt_mensagem.setVisibility(value)
                this.agentTxtMensagem.setVisibility(agentTxtMensagemAndroidViewVISIBLEViewGONE);
        }
    }
    // dirty flag: bit 0 is the state variable, bit 1 a full invalidation; higher bits record branch choices
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
