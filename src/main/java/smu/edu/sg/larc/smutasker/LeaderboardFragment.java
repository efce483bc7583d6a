/*
 * Shows the leaderboard as a web page loaded by POSTing the user id to the backend. onCreate reads
 * the base URL, and onCreateView finds the WebView and reads the user id. onActivityCreated shows
 * a blocking spinner, starts the load and logs a LEADER_BOARD_OPEN event. The page's load progress
 * drives the spinner, which closes at 100 percent or when the fragment is destroyed.
 */
package smu.edu.sg.larc.smutasker;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.apache.http.util.EncodingUtils;

public class LeaderboardFragment extends Fragment{

	 private WebView webView;
	 String baseUrl, userId;
	 Context context;
	 ProgressDialog progressDialog;
	 
	

	public  View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			
			
			View rootView = inflater.inflate(R.layout.fragment_leaderboard,
			container, false);
	    webView = (WebView) rootView.findViewById(R.id.webView1);
	    
	    userId = SessionStore.getInstance().getUserId();
	    
	    
			
	
			
			return rootView;
			}
	   
		
	
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// baseUrl is set here and read in onActivityCreated(), so this method must run before it.
		baseUrl = AppConstants.serverUrl;

	
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		
	}
	
	
	
	public void logOpen(Context context) {
		 String userId = SessionStore.getInstance().getUserId();
			
			 new UserTracker(context, userId, "LEADER_BOARD_OPEN", "null", "null","null","null").sendTrackingEvent();
	} 
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		
		progressDialog = new ProgressDialog(context);
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		progressDialog.setMessage("Loading...");
		
		progressDialog.setCancelable(false);
		
		// A maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
		progressDialog.setMax(100);
		
		progressDialog.show();
		
		
		webView.setWebChromeClient(new WebChromeClient() { 
		    
			@Override
			public void onProgressChanged(WebView view, int progress) {

		    	// Progress can arrive after the fragment has left its activity; such updates are
		    	// skipped.
		    	if(getActivity()!= null){
		    	
		    	progressDialog.setProgress(progress);

		            if(progress ==100){

		                progressDialog.dismiss();

		            }
		    	}
		}
		});
		
		// The form body is "user_id=" followed by the raw id, for example user_id=42, sent as
		// UTF-8 bytes.
		String postData = "user_id=" + userId;//string value userid
		
		// The leaderboard path is appended after the base URL, so with the default base it follows
		// index.php.
		String url_leaderboard = baseUrl + "/leaderboard/leaderboard_show";
		
        webView.postUrl(url_leaderboard,
                                        EncodingUtils.getBytes(postData, "UTF-8"));
        
        
        // As in the other fragments, the four trailing "null" arguments are literal text.
        logOpen(context);
        
        
        // This static switch applies to every WebView in the app process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
      
	}
	
	public  void onResume() {
		super.onResume();
		
		
	}

	public void onDestroy() {
		super.onDestroy();
		// Leaving before the page reached 100 percent closes the dialog its progress would have.
		progressDialog.dismiss();
	}


	

}
