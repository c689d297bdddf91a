/*
 * Turns layout resource ids and root-view tags into generated binding objects for five layouts.
 * getDataBinder looks the layout id up in INTERNAL_LAYOUT_ID_LOOKUP to get a local constant from 1
 * to 5. It then checks that the root view's tag is the matching "layout/<name>_0" string and
 * constructs the binding class for that layout. getLayoutId runs the reverse path, from tag string
 * to layout resource id, and convertBrIdToString turns a BR id into its property name.
 * collectDependencies names one further mapper, from the base adapters library.
 */
package br.com.valvodex.vocenarpc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import br.com.valvodex.vocenarpc.databinding.ActivityAnexoBindingImpl;
import br.com.valvodex.vocenarpc.databinding.ActivityPesquisaBindingImpl;
import br.com.valvodex.vocenarpc.databinding.ItemConversationAgentBindingImpl;
import br.com.valvodex.vocenarpc.databinding.ItemConversationSystemBindingImpl;
import br.com.valvodex.vocenarpc.databinding.ItemConversationUserBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYANEXO = 1;

  private static final int LAYOUT_ACTIVITYPESQUISA = 2;

  private static final int LAYOUT_ITEMCONVERSATIONAGENT = 3;

  private static final int LAYOUT_ITEMCONVERSATIONSYSTEM = 4;

  private static final int LAYOUT_ITEMCONVERSATIONUSER = 5;

  /**
   * Maps each layout resource id to a local constant. SparseIntArray.get returns 0 for a key it
   * lacks, so the constants start at 1 and 0 means the layout is not one of these five.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.valvodex.vocenarpc.R.layout.activity_anexo, LAYOUT_ACTIVITYANEXO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.valvodex.vocenarpc.R.layout.activity_pesquisa, LAYOUT_ACTIVITYPESQUISA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.valvodex.vocenarpc.R.layout.item_conversation_agent, LAYOUT_ITEMCONVERSATIONAGENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.valvodex.vocenarpc.R.layout.item_conversation_system, LAYOUT_ITEMCONVERSATIONSYSTEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.valvodex.vocenarpc.R.layout.item_conversation_user, LAYOUT_ITEMCONVERSATIONUSER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout id yields 0, skips the whole block and ends in the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout, a root view with no tag is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYANEXO: {
          // The tag must match exactly: for layoutId R.layout.activity_anexo, a root tagged
          // "layout/activity_anexo_0" gets an ActivityAnexoBindingImpl, while any other tag throws
          // IllegalArgumentException instead of returning null.
          if ("layout/activity_anexo_0".equals(tag)) {
            return new ActivityAnexoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_anexo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPESQUISA: {
          if ("layout/activity_pesquisa_0".equals(tag)) {
            return new ActivityPesquisaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pesquisa is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONVERSATIONAGENT: {
          if ("layout/item_conversation_agent_0".equals(tag)) {
            return new ItemConversationAgentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_conversation_agent is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONVERSATIONSYSTEM: {
          if ("layout/item_conversation_system_0".equals(tag)) {
            return new ItemConversationSystemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_conversation_system is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONVERSATIONUSER: {
          if ("layout/item_conversation_user_0".equals(tag)) {
            return new ItemConversationUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_conversation_user is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a known layout id with a tagged first view ends in null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag maps to 0, the same value an unknown tag gets.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id it lacks; only 0 and 3 are known here.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds exactly one mapper; the list and the mapper are built anew on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys match the BR constants, so convertBrIdToString(3) returns "state".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(3, "state");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The inverse of the tag checks in getDataBinder: each tag string maps to its layout resource
     * id, so getLayoutId("layout/activity_pesquisa_0") returns R.layout.activity_pesquisa.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_anexo_0", br.com.valvodex.vocenarpc.R.layout.activity_anexo);
      sKeys.put("layout/activity_pesquisa_0", br.com.valvodex.vocenarpc.R.layout.activity_pesquisa);
      sKeys.put("layout/item_conversation_agent_0", br.com.valvodex.vocenarpc.R.layout.item_conversation_agent);
      sKeys.put("layout/item_conversation_system_0", br.com.valvodex.vocenarpc.R.layout.item_conversation_system);
      sKeys.put("layout/item_conversation_user_0", br.com.valvodex.vocenarpc.R.layout.item_conversation_user);
    }
  }
}
