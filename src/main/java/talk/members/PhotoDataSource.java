package talk.members;

import android.util.Log;

import androidx.lifecycle.v_2;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.velbedex.cs.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import model.Member;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import paging.ItemKeyedSource;
import state.Resource;
import state.Status;

import org.json.JSONArray;

/**
 * Same paging as MemberDataSource, but it calls get_list_photo. Items are still mapped to Member
 * and keyed by id.
 */
public class PhotoDataSource extends ItemKeyedSource {
  
  private final v_2<Resource> initialState = new v_2<>();
  private final v_2<Resource> rangeState = new v_2<>();
  
  @Override
  public Object getKey(Object item_at_end) {
    return toKey((Member) item_at_end);
  }
  
  @Override
  public void loadAfter(KeyParams params,
                    ResultCallback callback)
  {
    List<Member> items = new ArrayList<>();
    // Only initialState is set to LOADING here, but both states receive the result.
    initialState.l(Resource.LOADING);
  
    // Filters are reread from prefs on every call; a missing key is sent as an empty value.
    String member_idx = BaseApplication.prefs.getString("idx", "");
    String talk_sex = BaseApplication.prefs.getString("talk_sex", "");
    String talk_area = BaseApplication.prefs.getString("talk_area", "");
    String talk_age_min = BaseApplication.prefs.getString("talk_age_min","");
    String talk_age_max = BaseApplication.prefs.getString("talk_age_max","");
    
    try {
      String url = "https://members.example/api/new_member/get_list_photo?since="+params.since+"&page="+params.page+"&member_idx="+member_idx+"&talk_sex="+talk_sex+"&talk_area="+talk_area+"&talk_age_min="+talk_age_min+"&talk_age_max="+talk_age_max;
  
      Request request = new Request.Builder()
          .i(url)
          .c()
          .build();
  
      Response response = FirebasePerfOkHttpClient.execute(new OkHttpClient().newCall(request));
      // Success needs both U() and status 200. Otherwise the text from y() is logged and set as
      // FAILED on both states.
      if(response.U() && response.code() == 200){
        List<Member> next_list = new ArrayList<>();
     
        
        // The body is read straight from d(). Any exception here or in parsing ends in the catch
        // below.
        String body = response.d().p();
        
        JSONArray resp = new JSONArray(body);
        for(int i = 0 ; i < resp.length(); i++){
          next_list.add(new com.google.gson.Gson().fromJson(resp.get(i).toString(), Member.class));
        }
        items.addAll(next_list);
        // The callback gets the page before both states switch to LOADED.
        callback.onResult(items);
  
        rangeState.l(Resource.LOADED);
        initialState.l(Resource.LOADED);
      }
      else{
        Log.e("API CALL", response.y());
        rangeState.l(new Resource(Status.FAILED, response.y()));
        initialState.l(new Resource(Status.FAILED, response.y()));
      }
    } catch (Exception e){
      Logger.error(e.getMessage());
    }
  }
  
  /**
   * Empty, so no pages are ever loaded before the first item.
   */
  @Override
  public void loadBefore(KeyParams params,
                    ResultCallback callback)
  {
  
  }
  
  @Override
  public void loadInitial(InitialParams params,
                    InitialCallback callback)
  {
    List<Member> items = new ArrayList<>();
    rangeState.l(Resource.LOADING);
    initialState.l(Resource.LOADING);
    
    String member_idx = BaseApplication.prefs.getString("idx", "");
    String talk_sex = BaseApplication.prefs.getString("talk_sex", "");
    String talk_area = BaseApplication.prefs.getString("talk_area", "");
    String talk_age_min = BaseApplication.prefs.getString("talk_age_min","");
    String talk_age_max = BaseApplication.prefs.getString("talk_age_max","");
    
    try {
      // The first page always sends since=1; only page comes from params.
      String url = "https://members.example/api/new_member/get_list_photo?since=1&page="+(params.page)+"&member_idx="+member_idx+"&talk_sex="+talk_sex+"&talk_area="+talk_area+"&talk_age_min="+talk_age_min+"&talk_age_max="+talk_age_max;
  
      Request request = new Request.Builder()
                            .i(url)
                            .c()
                            .build();
      
      Response response = FirebasePerfOkHttpClient.execute(new OkHttpClient().newCall(request));
      if(response.U() && response.code() == 200) {
        List<Member> next_list = new ArrayList<>();
        
        
        String body = response.d().p();
        
        JSONArray resp = new JSONArray(body);
        for (int i = 0; i < resp.length(); i++) {
          next_list.add(new com.google.gson.Gson().fromJson(resp.get(i).toString(), Member.class));
        }
        items.addAll(next_list);
        callback.onResult(items);
  
        rangeState.l(Resource.LOADED);
        initialState.l(Resource.LOADED);
      } else {
        Log.e("API CALL", response.y());
        rangeState.l(new Resource(Status.FAILED, response.y()));
        initialState.l(new Resource(Status.FAILED, response.y()));
      }
    }
    catch(Exception e){
      Logger.error(e.getMessage());
    }
  }
  
  /**
   * The key is the member id. getKey casts each item to Member, so every item must be one.
   */
  public Long toKey(Member item) {
    return item.id;
  }
  
  public v_2<Resource>  getInitialState() {
    return(initialState);
  }
}
