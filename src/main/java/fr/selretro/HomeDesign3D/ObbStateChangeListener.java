/*
 * Stores the latest state the platform reports for each OBB path so callers can poll it later.
 */
package fr.selretro.HomeDesign3D;

import android.os.storage.OnObbStateChangeListener;

import java.util.Hashtable;
import java.util.Map;

public class ObbStateChangeListener extends OnObbStateChangeListener
{
    private Map<String, Integer> mStates = new Hashtable<String,Integer>();
  
    ObbStateChangeListener()
    {
    }
    
    @Override
    public void onObbStateChange(String path, int state)
    {
        mStates.put(path, state);
    }

    public int getState(String obbPackagePath)
    {
        // Returns -1 for a path with no reported state yet.
        return mStates.containsKey(obbPackagePath) ? mStates.get(obbPackagePath) : -1;
    }
}
