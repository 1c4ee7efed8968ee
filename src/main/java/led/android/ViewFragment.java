/*
 * Shows a View that was already built for a Page instead of inflating one. onCreateView hands back
 * that View, and onDestroy detaches the Page and drops both references.
 */
package led.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import led.gui.Page;

@SuppressLint("ValidFragment")
public class ViewFragment extends Fragment {
	
	boolean destroyed = false;
	View view;
	Page page;
	
	
	
	public ViewFragment(Page page, View view) {
		super();
		this.view =	view;
		this.page = page;
	}
	
	
	public ViewFragment() {
		
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view2 = null;

        // A View can have only one parent, so it is removed from any parent other than container
        // before being returned. Without a view, as after the no-argument constructor, the
        // fragment returns null and has no UI.
        if (this.view != null) {

            // Gets the parentView 
            ViewParent p = this.view.getParent();
            if (p != container && p != null) {                    
                // if this view still has a parent then detach it.
            	((ViewGroup)p).removeView(view);                
            } 

            view2 = this.view;
        } 

        return view2;
    }

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		if(page != null)
			page.detach();
        
        view = null;
        page = null;       
        destroyed = true;		
	}
	
}
