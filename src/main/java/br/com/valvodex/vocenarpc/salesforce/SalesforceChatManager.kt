/*
 * Exposes a conversation fragment to React Native as a native view and gathers the view's props
 * for it. createViewInstance adds a ConversationFragment to the current ReactActivity under a
 * fixed tag and returns that fragment's view. The prop setters fill one shared SalesforceChatProps
 * object. The "create" command then hands that object to the fragment through initSalesforceChat.
 * onDropViewInstance removes the fragment again by its tag. One manager instance serves every view
 * it creates, so the props object and the fragment field are shared across those views.
 */
package br.com.valvodex.vocenarpc.salesforce

import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction

import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.salesforce.events.SalesforceEventEmitter
import br.com.valvodex.vocenarpc.salesforce.fragments.ConversationFragment
import br.com.valvodex.vocenarpc.salesforce.model.SalesforceChatProps

import com.facebook.react.ReactActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class SalesforceChatManager(private val mReactContext: ReactApplicationContext) : SimpleViewManager<View>() {
    // React properties
    private val mSalesforceEventEmitter: SalesforceEventEmitter
    /**
     * Each setter updates this object in place, so values stay across view instances until they
     * are overwritten.
     */
    private val mSalesforceChatProps = SalesforceChatProps()

    // Fragment
    private lateinit var mFragment: ConversationFragment

    init {
        mSalesforceEventEmitter = SalesforceEventEmitter(mReactContext)

    }

    /**
     * Finds the fragment by the tag used in createViewInstance rather than through mFragment, so
     * it removes whatever fragment is registered under that tag.
     */
    private fun destroyFragment(reactFragmentView: View) {
        Log.d("Flerken", "destroyFragment: ")
        // Check if requires fragment
        if (mReactContext.currentActivity is ReactActivity) {
            val currentActivity = mReactContext.currentActivity as ReactActivity?
            // Remove fragment
            val fragmentManager = currentActivity!!.supportFragmentManager
            val chatFragment = fragmentManager.findFragmentByTag("SalesforceMessagingView")
            if (chatFragment != null) {
                try {
                    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                    transaction.remove(chatFragment)
                    transaction.commit()
                } catch (ignored: IllegalStateException) {
                    Log.e("Flerken", "Error removing fragment", ignored)
                }
            }
        }
    }

    fun createFragment(reactFragmentView: View, reactNativeViewId: Int) {
        Log.d("Flerken", "createFragment: ")
        // Without a fragment, for example in the inflated fallback view, the command has no
        // effect.
        if (::mFragment.isInitialized) {
            mFragment.initSalesforceChat(mSalesforceChatProps)
        }
    }

    override fun createViewInstance(context: ThemedReactContext): View {
        Log.d("Flerken", "createViewInstance()")
        // Check if requires fragment
        val view: View
        if (context.currentActivity is ReactActivity) {
            val currentActivity = context.currentActivity as ReactActivity
            mFragment = ConversationFragment.newInstance(mReactContext)
            val fragmentTransaction = currentActivity.supportFragmentManager.beginTransaction()
            fragmentTransaction.add(mFragment, "SalesforceMessagingView")
            fragmentTransaction.commit()
            // Runs the add synchronously so the fragment has created its view. Without this,
            // requireView() would throw IllegalStateException.
            currentActivity.supportFragmentManager.executePendingTransactions()
            view = mFragment.requireView()
        } else {
            // The fallback view has no fragment behind it, so later commands and isActive changes
            // do not update it.
            view = LayoutInflater.from(context).inflate(R.layout.view_conversation, null) as ConstraintLayout
        }
        return view
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun getCommandsMap(): Map<String, Int> {
        // React Native sends this id back as a string, and receiveCommand parses it with toInt().
        return mapOf("create" to COMMAND_CREATE)
    }

    override fun onDropViewInstance(view: View) {
        super.onDropViewInstance(view)
        Log.d("Flerken", "onDropViewInstance: " + view)
        destroyFragment(view)
    }

    @ReactProp(name = "pesquisa")
    fun setPesquisa(view: View, pesquisaUrl: String) {
        Log.d("Flerken", "setPesquisa: " + pesquisaUrl)
        mSalesforceChatProps.pesquisaUrl = pesquisaUrl
    }

    @ReactProp(name = "tokenFCM")
    fun setTokenFCM(view: View, tokenFCM: String) {
        Log.d("Flerken", "setTokenFCM")
        mSalesforceChatProps.tokenFCM = tokenFCM
    }

    @ReactProp(name = "isActive")
    fun setIsActive(view: View, isActive: String) {
        Log.d("Flerken", "setIsActive: " + isActive)
        mSalesforceChatProps.isActive = isActive
        // Only the exact value "NotAnswer" switches the UI. It uses the pesquisaUrl stored at that
        // moment, so a survey URL set afterwards is not passed.
        if (isActive == "NotAnswer" && ::mFragment.isInitialized) {
            mFragment.updateUIChatInactive(mSalesforceChatProps.pesquisaUrl)
        }
    }

    @ReactProp(name = "idSalesforceTelespectador")
    fun setIdSalesforceTelespectador(view: View, idSalesforceTelespectador: String) {
        Log.d("Flerken", "setIdSalesforceTelespectador: " + idSalesforceTelespectador)
        mSalesforceChatProps.idSalesforceTelespectador = idSalesforceTelespectador
    }

    @ReactProp(name = "tokenFibaseJWT")
    fun setTokenFibaseJWT(view: View, tokenFibaseJWT: String) {
        Log.d("Flerken", "setTokenFibaseJWT")
        mSalesforceChatProps.tokenFibaseJWT = tokenFibaseJWT
    }

    @ReactProp(name = "conversationIdentifier")
    fun setConversationIdentifier(view: View, conversationIdentifier: String) {
        Log.d("Flerken", "setConversationIdentifier: " + conversationIdentifier)
        mSalesforceChatProps.conversationIdentifier = conversationIdentifier
    }

    @ReactProp(name = "address")
    fun setAddress(view: View, address: ReadableMap) {
        Log.d("Flerken", "setAddress: " + address)
        mSalesforceChatProps.postalCode = readAddressField(address, "postalCode")
        mSalesforceChatProps.street = readAddressField(address, "street")
        mSalesforceChatProps.stateCode = readAddressField(address, "stateCode")
        mSalesforceChatProps.district = readAddressField(address, "district")
        mSalesforceChatProps.complement = readAddressField(address, "complement")
        mSalesforceChatProps.city = readAddressField(address, "city")
        mSalesforceChatProps.number = readAddressField(address, "number")
        mSalesforceChatProps.countryCode = readAddressField(address, "countryCode")
    }

    /**
     * Returns "" when the key is absent or its value is null. For example, {city: null} stores
     * city as "".
     */
    private fun readAddressField(address: ReadableMap, key: String): String {
        return if (address.hasKey(key)) address.getString(key) ?: "" else ""
    }

    @ReactProp(name = "selectedFlow")
    fun setSelectedFlow(view: View, selectedFlow: String) {
        Log.d("Flerken", "setSelectedFlow: " + selectedFlow)
        mSalesforceChatProps.selectedFlow = selectedFlow
    }

    override fun receiveCommand(root: View, commandId: String, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        Log.d("Flerken", "receiveCommand: ")
        // Throws IllegalArgumentException when no arguments are sent. The first argument must be
        // an int.
        requireNotNull(args)
        val reactNativeViewId = args.getInt(0)
        // commandId must be a numeric string such as "10". Text like "create" makes toInt() throw
        // NumberFormatException, and other numbers match no branch.
        when (commandId.toInt()) {
            COMMAND_CREATE -> createFragment(root, reactNativeViewId)
        }
    }

    companion object {
        // Commands and Events
        private const val COMMAND_CREATE = 10

        // React properties
        private const val REACT_CLASS = "SalesforceMessagingView"
    }
}
