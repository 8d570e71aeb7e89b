/*
 * Connects layout resources to their generated data binding classes. INTERNAL_LAYOUT_ID_LOOKUP
 * turns an R.layout id into a local constant from 1 to 9. getDataBinder switches on that constant
 * and checks that the root view's tag matches the expected layout tag before it constructs the
 * binding. getLayoutId goes the other way, from a tag string to an R.layout id, through a map held
 * in a nested holder class. collectDependencies adds the library's base adapters mapper alongside
 * this one.
 */
package com.velbedex.cs;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ChatActivityBindingImpl;
import app.ui.binding.ChatImageMessageBindingImpl;
import app.ui.binding.ChatItemBindingImpl;
import app.ui.binding.ChatMessageBindingImpl;
import app.ui.binding.ConnectionBindingImpl;
import app.ui.binding.ListBindingImpl;
import app.ui.binding.RecyclerRandomChatMyEntityItemBinding;
import app.ui.binding.RecyclerRandomChatOtherEntityItemBinding;
import app.ui.binding.ShopBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not a layout of this mapper".
   */
  private static final int LAYOUT_ACTIVITYCHAT = 1;

  private static final int LAYOUT_ACTIVITYRANDOMCHATROOM = 2;

  private static final int LAYOUT_ACTIVITYSTORE = 3;

  private static final int LAYOUT_FRAGMENTCHATLIST = 4;

  private static final int LAYOUT_RECYCLERCHATLISTENTITYITEM = 5;

  private static final int LAYOUT_RECYCLERCHATMYENTITYITEM = 6;

  private static final int LAYOUT_RECYCLERCHATOTHERENTITYITEM = 7;

  private static final int LAYOUT_RECYCLERRANDOMCHATMYENTITYITEM = 8;

  private static final int LAYOUT_RECYCLERRANDOMCHATOTHERENTITYITEM = 9;

  /**
   * The initial capacity of 9 matches the nine layouts put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_random_chat_room, LAYOUT_ACTIVITYRANDOMCHATROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_store, LAYOUT_ACTIVITYSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_list, LAYOUT_FRAGMENTCHATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_chat_list_entity_item, LAYOUT_RECYCLERCHATLISTENTITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_chat_my_entity_item, LAYOUT_RECYCLERCHATMYENTITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_chat_other_entity_item, LAYOUT_RECYCLERCHATOTHERENTITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_random_chat_my_entity_item, LAYOUT_RECYCLERRANDOMCHATMYENTITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_random_chat_other_entity_item, LAYOUT_RECYCLERRANDOMCHATOTHERENTITYITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library's base adapters mapper is returned as the only dependency of this mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table yields 0. The guard below then skips to the final
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag is treated as an error, not as a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHAT: {
          // Each case accepts only its own layout's tag and throws IllegalArgumentException on any
          // other tag. For example, R.layout.activity_chat maps to 1, and a view tagged
          // "layout/activity_chat_0" yields ChatActivityBindingImpl.
          if("layout/activity_chat_0".equals(tag)) {
            return new ChatActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRANDOMCHATROOM: {
          if("layout/activity_random_chat_room_0".equals(tag)) {
            // Binding class names do not follow the layout names, so this pairing is only recorded
            // here: activity_random_chat_room is bound by ConnectionBindingImpl.
            return new ConnectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_random_chat_room is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTORE: {
          if("layout/activity_store_0".equals(tag)) {
            return new ShopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_store is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATLIST: {
          if("layout/fragment_chat_list_0".equals(tag)) {
            return new ListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_list is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERCHATLISTENTITYITEM: {
          if("layout/recycler_chat_list_entity_item_0".equals(tag)) {
            return new ChatItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_chat_list_entity_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERCHATMYENTITYITEM: {
          if("layout/recycler_chat_my_entity_item_0".equals(tag)) {
            return new ChatMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_chat_my_entity_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERCHATOTHERENTITYITEM: {
          if("layout/recycler_chat_other_entity_item_0".equals(tag)) {
            // recycler_chat_other_entity_item is bound by ChatImageMessageBindingImpl, not by a
            // class named after the layout.
            return new ChatImageMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_chat_other_entity_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERRANDOMCHATMYENTITYITEM: {
          if("layout/recycler_random_chat_my_entity_item_0".equals(tag)) {
            return new RecyclerRandomChatMyEntityItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_random_chat_my_entity_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERRANDOMCHATOTHERENTITYITEM: {
          if("layout/recycler_random_chat_other_entity_item_0".equals(tag)) {
            return new RecyclerRandomChatOtherEntityItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_random_chat_other_entity_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in INTERNAL_LAYOUT_ID_LOOKUP, since every case
    // above either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty views array returns null before any lookup, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the rest of the array is not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so a known layout whose first view is tagged falls through and
      // returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * No layout declares binding variables, so there are no BR ids to name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Unboxing is guarded: a missing key gives null, which is turned into 0 instead of throwing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The map lives in a nested class, so its static block runs only when getLayoutId first reads
   * sKeys, not when the outer class loads.
   */
  private abstract static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder checks, each mapped back to its
     * R.layout id. Adding a layout means updating both tables.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_chat_0", R.layout.activity_chat);
      sKeys.put("layout/activity_random_chat_room_0", R.layout.activity_random_chat_room);
      sKeys.put("layout/activity_store_0", R.layout.activity_store);
      sKeys.put("layout/fragment_chat_list_0", R.layout.fragment_chat_list);
      sKeys.put("layout/recycler_chat_list_entity_item_0", R.layout.recycler_chat_list_entity_item);
      sKeys.put("layout/recycler_chat_my_entity_item_0", R.layout.recycler_chat_my_entity_item);
      sKeys.put("layout/recycler_chat_other_entity_item_0", R.layout.recycler_chat_other_entity_item);
      sKeys.put("layout/recycler_random_chat_my_entity_item_0", R.layout.recycler_random_chat_my_entity_item);
      sKeys.put("layout/recycler_random_chat_other_entity_item_0", R.layout.recycler_random_chat_other_entity_item);
    }
  }
}
