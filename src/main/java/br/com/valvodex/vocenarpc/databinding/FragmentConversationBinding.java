/*
 * View binding for the fragment_conversation layout that holds the root ConstraintLayout and eight
 * child views found by id. Both inflate paths end in bind, which looks the views up one at a time
 * and builds the binding only when every one is found. A missing view turns into a
 * NullPointerException naming that view's resource, so a layout without one of these ids fails at
 * binding time rather than when a field is used. Unlike the data binding classes, it reads no view
 * tag and keeps no dirty state.
 */
package br.com.valvodex.vocenarpc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.valvodex.vocenarpc.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class FragmentConversationBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the passed view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button conversationBtnEndCase;

  @NonNull
  public final Button conversationBtnEnviar;

  @NonNull
  public final Button conversationBtnSatisfacao;

  @NonNull
  public final TextInputEditText conversationEdtMensagem;

  @NonNull
  public final RecyclerView conversationRecyclerView;

  @NonNull
  public final TextInputLayout conversationTextInputLayout;

  @NonNull
  public final TextView encerradoLayout;

  @NonNull
  public final LinearLayout encerrandoLayout;

  private FragmentConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button conversationBtnEndCase, @NonNull Button conversationBtnEnviar,
      @NonNull Button conversationBtnSatisfacao, @NonNull TextInputEditText conversationEdtMensagem,
      @NonNull RecyclerView conversationRecyclerView,
      @NonNull TextInputLayout conversationTextInputLayout, @NonNull TextView encerradoLayout,
      @NonNull LinearLayout encerrandoLayout) {
    this.rootView = rootView;
    this.conversationBtnEndCase = conversationBtnEndCase;
    this.conversationBtnEnviar = conversationBtnEnviar;
    this.conversationBtnSatisfacao = conversationBtnSatisfacao;
    this.conversationEdtMensagem = conversationEdtMensagem;
    this.conversationRecyclerView = conversationRecyclerView;
    this.conversationTextInputLayout = conversationTextInputLayout;
    this.encerradoLayout = encerradoLayout;
    this.encerrandoLayout = encerrandoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching: with a parent, LayoutInflater still builds layout params
    // from it but returns the layout's own root instead of the parent, which bind needs. Attaching
    // is done by hand below, so a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the view that was missing;
    // lookups run in field order, so the first missing one is the one reported.
    missingId: {
      id = R.id.conversation_btn_endCase;
      Button conversationBtnEndCase = ViewBindings.findChildViewById(rootView, id);
      if (conversationBtnEndCase == null) {
        break missingId;
      }

      id = R.id.conversation_btn_enviar;
      Button conversationBtnEnviar = ViewBindings.findChildViewById(rootView, id);
      if (conversationBtnEnviar == null) {
        break missingId;
      }

      id = R.id.conversation_btn_satisfacao;
      Button conversationBtnSatisfacao = ViewBindings.findChildViewById(rootView, id);
      if (conversationBtnSatisfacao == null) {
        break missingId;
      }

      id = R.id.conversation_edt_mensagem;
      TextInputEditText conversationEdtMensagem = ViewBindings.findChildViewById(rootView, id);
      if (conversationEdtMensagem == null) {
        break missingId;
      }

      id = R.id.conversation_recyclerView;
      RecyclerView conversationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (conversationRecyclerView == null) {
        break missingId;
      }

      id = R.id.conversation_textInputLayout;
      TextInputLayout conversationTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (conversationTextInputLayout == null) {
        break missingId;
      }

      id = R.id.encerrado_layout;
      TextView encerradoLayout = ViewBindings.findChildViewById(rootView, id);
      if (encerradoLayout == null) {
        break missingId;
      }

      id = R.id.encerrando_layout;
      LinearLayout encerrandoLayout = ViewBindings.findChildViewById(rootView, id);
      if (encerrandoLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new FragmentConversationBinding((ConstraintLayout) rootView, conversationBtnEndCase,
          conversationBtnEnviar, conversationBtnSatisfacao, conversationEdtMensagem,
          conversationRecyclerView, conversationTextInputLayout, encerradoLayout, encerrandoLayout);
    }
    // getResourceName turns the numeric id into its full "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
