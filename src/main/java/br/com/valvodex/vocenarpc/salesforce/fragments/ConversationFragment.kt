/*
 * Shows a Salesforce messaging conversation inside a fragment and reports its events to React
 * Native through an event emitter. After the view exists, initSalesforceChat must be called: it
 * loads the IDs of entries already marked read, builds the view model for the given conversation,
 * starts its stream and picks one of three footers from the chat status. Entries collected from
 * the view model go into a reverse-layout adapter, whose callbacks mark messages read, report the
 * conversation start, open images and retry failed sends. The survey and end-case buttons both
 * lead to showEndingCase, which tells React Native the case is ending.
 */
package br.com.valvodex.vocenarpc.salesforce.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.databinding.FragmentConversationBinding
import br.com.valvodex.vocenarpc.salesforce.activities.AnexoActivity
import br.com.valvodex.vocenarpc.salesforce.activities.PesquisaActivity
import br.com.valvodex.vocenarpc.salesforce.adapter.ConversationEntryAdapter
import br.com.valvodex.vocenarpc.salesforce.events.SalesforceEventEmitter
import br.com.valvodex.vocenarpc.salesforce.model.SalesforceChatProps
import br.com.valvodex.vocenarpc.salesforce.viewmodel.MessagingViewModel
import com.facebook.react.bridge.ReactContext
import com.salesforce.android.smi.core.CoreClient
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import java.util.UUID
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ConversationFragment() : Fragment() {

    private lateinit var binding: FragmentConversationBinding
    private lateinit var viewModel: MessagingViewModel
    private lateinit var adapter: ConversationEntryAdapter
    /**
     * IDs of entries already reported as read; persisted under "mConversationEntrySet" so a
     * message is not reported again after the app restarts.
     */
    private lateinit var conversationEntrySet: MutableSet<String>
    /**
     * Set only by the ReactContext constructor, so every emitter call assumes the fragment was
     * built that way.
     */
    private lateinit var eventEmitter: SalesforceEventEmitter
    /**
     * Kept in memory only, so onConversationInit fires once per conversation ID for this fragment
     * instance.
     */
    private val initiatedConversationIds = mutableSetOf<String>()

    // The fragment manager makes a recreated activity's fragments again through the no-argument
    // constructor; the chat view that React Native makes for that activity gets a new fragment.
    constructor(reactContext: ReactContext) : this() {
        eventEmitter = SalesforceEventEmitter(reactContext)
    }

    companion object {
        fun newInstance(reactContext: ReactContext): ConversationFragment {
            return ConversationFragment(reactContext)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentConversationBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * fragment is created; any result, including a cancelled survey, ends the case with
     * "pesquisa".
     */
    private val surveyLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            Toast.makeText(context,"FIM!", Toast.LENGTH_SHORT).show()
            showEndingCase("pesquisa")
        }

    /**
     * Needs the binding from onCreateView and a view lifecycle owner, so call it only after the
     * view exists.
     */
    fun initSalesforceChat(salesforceChatProps: SalesforceChatProps) {
        val sharedPreferences = requireActivity().getSharedPreferences("ENTRY_SET", Context.MODE_PRIVATE)
        // Copy so the instance owned by SharedPreferences is never mutated
        conversationEntrySet = sharedPreferences.getStringSet("mConversationEntrySet", mutableSetOf<String>())!!.toMutableSet()

        val messagingViewModel: MessagingViewModel by viewModels {
            MessagingViewModel.conversationId = UUID.fromString(salesforceChatProps.conversationIdentifier)
            MessagingViewModel.factory
        }
        viewModel = messagingViewModel

        // Messaging is configured before the stream starts.
        viewModel.setupMessaging(salesforceChatProps)
        viewModel.startStream()
        
        // The cast holds only while the RecyclerView is a direct child of a ConstraintLayout.
        val layoutParamsRecyclerView = binding.conversationRecyclerView.layoutParams as ConstraintLayout.LayoutParams

        // "Active" shows the text input, "NotAnswer" shows the survey and end-case buttons, and
        // any other value shows only the closed banner; in each case the list's bottom is anchored
        // above the shown footer.
        if(salesforceChatProps.isActive == "Active"){
            viewModel.handlePreChat()
            layoutParamsRecyclerView.bottomToTop = R.id.conversation_textInputLayout
            binding.conversationEdtMensagem.visibility = View.VISIBLE
            binding.conversationBtnEnviar.visibility = View.VISIBLE

            binding.conversationEdtMensagem.requestFocus()
            // Returning true marks the IME send action handled; other actions fall through to
            // default handling.
            binding.conversationEdtMensagem.setOnEditorActionListener { view, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage(view)
                    true
                } else {
                    false
                }
            }

            binding.conversationBtnEnviar.setOnClickListener { view: View ->
                sendMessage(view)
            }

        } else if (salesforceChatProps.isActive == "NotAnswer") {
            layoutParamsRecyclerView.bottomToTop = R.id.conversation_btn_satisfacao
            binding.conversationBtnSatisfacao.visibility = View.VISIBLE
            binding.conversationBtnEndCase.visibility = View.VISIBLE

            binding.conversationBtnSatisfacao.setOnClickListener {
                openSurvey(salesforceChatProps.pesquisaUrl)
            }

            binding.conversationBtnEndCase.setOnClickListener {
                showEndingCase("encerrar")
            }
        }
        else {
            binding.encerradoLayout.visibility = View.VISIBLE
            layoutParamsRecyclerView.bottomToTop = R.id.conversation_btn_satisfacao
        }

        // Reassigning the params makes the view lay out again with the new bottom constraint.
        binding.conversationRecyclerView.layoutParams = layoutParamsRecyclerView

        adapter = ConversationEntryAdapter(object : ConversationEntryAdapter.EventListener {
            override fun onErrorClick(conversationEntry: ConversationEntry) {
                Toast.makeText(requireContext(), "Erro ao enviar mensagem. Clique na mensagem para reenviar.", Toast.LENGTH_SHORT).show()
                viewModel.retryEntry(conversationEntry)
            }

            override fun onChatInit(conversationId: String ) {
                // Guards against the adapter calling this for every bind of the same conversation.
                if(!initiatedConversationIds.contains(conversationId)) {
                    eventEmitter.onConversationInit(conversationId)
                    initiatedConversationIds.add(conversationId)
                }
            }

            override fun onImageClick(imageURL: String) {
                val intent = Intent(requireContext(), AnexoActivity::class.java)
                intent.putExtra(AnexoActivity.EXTRA_IMAGE_URL, imageURL)
                startActivity(intent)
            }

            override fun onReadMessage(conversationEntry: ConversationEntry, mensagem: String) {
                // Both conditions must hold: an ID already in the set, or an entry whose status is
                // already Read, is skipped and not persisted, so each entry is marked and emitted
                // at most once.
                if (!conversationEntrySet.contains(conversationEntry.entryId) && conversationEntry.status != ConversationEntryStatus.Read) {
                    viewModel.markAsRead(conversationEntry)
                    eventEmitter.onReceived(mensagem)

                    conversationEntrySet.add(conversationEntry.entryId)
                    val sharedPreferences = requireActivity().getSharedPreferences("ENTRY_SET", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    // A copy is stored so the set held by preferences is not the one later mutated
                    // here.
                    editor.putStringSet("mConversationEntrySet", conversationEntrySet.toSet())
                    editor.apply()
                    editor.apply()
                }
            }
        })

        binding.conversationRecyclerView.adapter = adapter
        val manager = LinearLayoutManager(requireContext())
        // With reverseLayout, position 0 is drawn at the bottom, so scrolling to 0 after each
        // insertion keeps the bottom-most entry in view.
        manager.reverseLayout = true
        binding.conversationRecyclerView.layoutManager = manager
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                binding.conversationRecyclerView.smoothScrollToPosition(0)
            }
        })
        // collectLatest cancels a pending submit when a newer value arrives, and the view
        // lifecycle scope stops collection when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.conversationEntries.collectLatest { message ->
                adapter.submitData(message)
            }
        }

        // Set device token for push notifications
        viewLifecycleOwner.lifecycleScope.launch {
            // Failures providing the push token are only logged, so the chat still works without
            // notifications.
            try {
                val token = salesforceChatProps.tokenFCM
                CoreClient.provideDeviceToken(requireContext(), token)
            } catch (e: Exception) {
                Log.e("Flerken", "initSalesforceChat error:", e)
            }
        }
    }

    /**
     * content is "pesquisa" after the survey returns and "encerrar" from the end-case button. Both
     * listeners are cleared first so the case cannot be ended twice.
     */
    private fun showEndingCase(content: String) {
        try {
            binding.conversationBtnEndCase.text = "Encerrando..."
            binding.conversationBtnSatisfacao.setOnClickListener(null)
            binding.conversationBtnEndCase.setOnClickListener(null)
            binding.conversationBtnEndCase.visibility = View.INVISIBLE
            binding.conversationBtnSatisfacao.visibility = View.INVISIBLE

            binding.encerrandoLayout.visibility = View.VISIBLE
            eventEmitter.onEndCase(content)
        } catch (e: Error) {
            eventEmitter.onError(e.toString())
        }
    }

    private fun sendMessage(view: View) {
        try {
            // Read before clearing, since clear empties the same Editable.
            val textMsg: String = binding.conversationEdtMensagem.text.toString()

            binding.conversationEdtMensagem.text?.clear()
            viewModel.sendTextMessage(textMsg)
            eventEmitter.onSended(textMsg)
        } catch (e: Error) {
            eventEmitter.onError(e.toString())
        }
    }

    /**
     * Switches a running chat to the NotAnswer footer; the input views are hidden but keep their
     * listeners.
     */
    fun updateUIChatInactive(pesquisaUrl: String){
        val layoutParamsRecyclerView = binding.conversationRecyclerView.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsRecyclerView.bottomToTop = R.id.conversation_btn_satisfacao
        binding.conversationBtnEnviar.visibility = View.INVISIBLE
        binding.conversationEdtMensagem.visibility = View.INVISIBLE
        binding.conversationBtnSatisfacao.visibility = View.VISIBLE
        binding.conversationBtnEndCase.visibility = View.VISIBLE

        binding.conversationBtnSatisfacao.setOnClickListener {
            openSurvey(pesquisaUrl)
        }

        binding.conversationBtnEndCase.setOnClickListener {
            showEndingCase("encerrar")
        }

        binding.conversationRecyclerView.layoutParams = layoutParamsRecyclerView
    }

    private fun openSurvey(pesquisaUrl: String) {
        val intent = Intent(activity, PesquisaActivity::class.java)
        intent.putExtra(PesquisaActivity.EXTRA_PESQUISA_URL, pesquisaUrl)
        // The result comes back to surveyLauncher, which ends the case.
        surveyLauncher.launch(intent)
    }
}
