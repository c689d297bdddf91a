package br.com.valvodex.vocenarpc.salesforce.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.databinding.ActivityPesquisaBinding

/**
 * Exibe em uma WebView a pesquisa cuja URL
 * foi recebida na intent
 * */
class PesquisaActivity : AppCompatActivity() {

    private lateinit var mBinding: ActivityPesquisaBinding

    // to bucar a intent que foi chamada
    companion object {
        // cria umachave para passar na intent
        val EXTRA_PESQUISA_URL = "EXTRA_PESQUISA_URL"

        private fun onCloseClick(activity: PesquisaActivity, v: View?) {
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_pesquisa)

        val intent: Intent = intent

        val campaignUrlString = intent.getStringExtra(EXTRA_PESQUISA_URL)

        // Throws if the intent has no EXTRA_PESQUISA_URL, which closes the activity on start.
        mBinding.pesquisaWebview.loadUrl(campaignUrlString!!)
        // JavaScript is enabled after loadUrl has been called.
        mBinding.pesquisaWebview.settings.javaScriptEnabled = true

        // Inside this lambda, this is still the activity, because setOnClickListener takes a plain
        // lambda.
        mBinding.pesquisaImgFechar.setOnClickListener {
            onCloseClick(this, it)
        }

    }
}
