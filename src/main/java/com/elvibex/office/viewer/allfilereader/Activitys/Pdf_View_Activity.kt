/*
 * Shows a PDF by loading a viewer page bundled in the app's assets into a WebView and passing it
 * the file path from the launching intent as an encoded query parameter. onCreate configures the
 * WebView, reads the "path" and "name" extras, builds the viewer URL, then shows the WebView and
 * hides the pdfViewOptionTwo container. The lifecycle callbacks pass pause, resume and destroy on
 * to the WebView, and the back key steps through WebView history before leaving the screen. Status
 * bar helpers build system UI flags through the companion function.
 */
package com.elvibex.office.viewer.allfilereader.Activitys

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.elvibex.office.viewer.allfilereader.R
import com.elvibex.office.viewer.allfilereader.pdf_view.PDFView

class Pdf_View_Activity : AppCompatActivity(){


    private var fileName: String? = null
    private var shareFilePath: String? = null
    /**
     * Holds the raw "path" extra until onCreate replaces it with the percent-encoded file URL used
     * in the viewer query.
     */
    private var filePath: String? = null
    private var pathForPrint: String? = null
    lateinit var img_back: AppCompatImageView
    lateinit var title: AppCompatTextView
    /**
     * Nullable but assigned first thing in onCreate; every later use dereferences it with !!, so
     * the lifecycle and key methods depend on onCreate having run.
     */
    protected var webView: WebView? = null
    lateinit var pdfView: PDFView
    lateinit var pdfViewOptionTwo: RelativeLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_base)


        webView = findViewById(R.id.browser)
        pdfView = findViewById(R.id.pdfView)
        pdfViewOptionTwo = findViewById(R.id.pdfViewOptionTwo)
        // MyClient loads every requested link inside this same WebView.
        webView!!.webViewClient = MyClient()

        webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
        webView!!.isScrollbarFadingEnabled = true
        webView!!.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
        val ws = webView!!.getSettings()

        ws.javaScriptEnabled = true
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        ws.domStorageEnabled=true
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.loadWithOverviewMode = true
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.allowFileAccess = true
        ws.allowContentAccess = true
        ws.setAppCacheEnabled(true)
        ws.setDatabaseEnabled(true);
        ws.pluginState = WebSettings.PluginState.ON
        // The viewer page is itself loaded from a file URL, so this lets it read other file URLs
        // such as the PDF, while the next line keeps access from file URLs to other origins
        // disabled.
        ws.setAllowFileAccessFromFileURLs(true)
        ws.setAllowUniversalAccessFromFileURLs(false)
        ws.mediaPlaybackRequiresUserGesture = false

        title = findViewById(R.id.title)
        img_back = findViewById(R.id.img_back)
        img_back.setOnClickListener{
            onBackPressed()
        }

        val extras = intent.extras
        if (extras != null) {
            filePath = extras.getString("path")
            shareFilePath = filePath
            pathForPrint = extras.getString("path")
            fileName = intent.getStringExtra("name")
            title.text=fileName
        }

        try {
            // The second argument of Uri.encode is the set of characters left unencoded, not a
            // charset; for "/sdcard/a b.pdf" the result is "file%3A%2F%2F%2Fsdcard%2Fa%20b.pdf".
            filePath = Uri.encode("file://$filePath", "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            // Encoding keeps the inner URL's colon and slashes from being read as part of the
            // outer asset URL.
            this.webView!!.loadUrl("file:///android_asset/pdfviewer/web/viewer.html?file=" + filePath)
            viewPdfFileByMethodOne()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The chrome client is attached after loading starts and ignores progress updates.
        this.webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {}
        }
    }

    private fun viewPdfFileByMethodOne() {
        webView!!.visibility = View.VISIBLE
        pdfViewOptionTwo.visibility = View.GONE
    }

    fun setStatusBar() {
        setTransparentEnabled(true)
    }

    fun setTransparentEnabled(lightStatusBar: Boolean) {
        setTransparentForWindow(lightStatusBar, false)
    }



    fun setTransparentForWindow(lightStatusBar: Boolean, immersive: Boolean) {
        val window = window
        // From M on, flags come from the companion function and the navigation bar turns black; on
        // API 21 and 22 only the bar colors are set; below 21 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = systemUiVisibilityFlags(lightStatusBar, immersive)
            window.navigationBarColor = ContextCompat.getColor(this,R.color.black)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.statusBarColor = ContextCompat.getColor(this,R.color.black)
            window.navigationBarColor = ContextCompat.getColor(this,R.color.black)
        }
    }

    /**
     * Null does nothing; only the view and its direct children are changed, not deeper
     * descendants.
     */
    fun adaptFitsSystemWindows(view: View?) {
        if (view != null) {
            view.fitsSystemWindows = false
            if (view is ViewGroup) {
                var i = 0
                while (i < view.childCount) {
                    view.getChildAt(i).fitsSystemWindows = false
                    i++
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key with WebView history goes back a page; any other key, or back with no
        // history, gets the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView!!.canGoBack()) {
            return super.onKeyDown(keyCode, event)
        }
        webView!!.goBack()
        return false
    }

    override fun onResume() {
        webView!!.onResume()
        super.onResume()
    }

    override fun onPause() {
        webView!!.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Child views are removed and the WebView destroyed before the activity itself is torn
        // down.
        webView!!.removeAllViews()
        webView!!.destroy()
        super.onDestroy()
    }

    companion object {
        // Builds the system UI visibility flags for the decor view
        fun systemUiVisibilityFlags(lightStatusBar: Boolean, immersive: Boolean): Int {
            val baseFlags: Int
            if (immersive) {
                baseFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                baseFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            // Below M only the base flags are returned; for example immersive false,
            // lightStatusBar true on M or later gives LAYOUT_STABLE | LAYOUT_FULLSCREEN |
            // LIGHT_STATUS_BAR.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return baseFlags
            }
            var flags = baseFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (lightStatusBar) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            return flags
        }
    }

    /**
     * Keeps link navigation inside the WebView; the page callbacks only call super.
     */
    class MyClient: WebViewClient(){

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            view?.loadUrl(url)
            // The URL is loaded here, so the WebView must not load it again.
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

}
