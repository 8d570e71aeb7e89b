/*
 * Loads pages of Member records for the Android Paging library, keyed by member id. loadInitial
 * asks the server for records from since=1, and loadAfter asks from the key of the last loaded
 * item. Both add filter values read from the app's prefs. Each request is a blocking OkHttp call
 * wrapped by FirebasePerfOkHttpClient, and a 200 reply is parsed as a JSON array of Members and
 * passed to the paging callback. Progress and outcome are posted to two LiveData states;
 * loadBefore does nothing, so pages only extend forward.
 */
package talk.members;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.ItemKeyedDataSource;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.velbedex.cs.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import model.Member;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.network.ChatApi;
import state.Resource;
import state.Status;

import org.json.JSONArray;

public class MemberDataSource extends ItemKeyedDataSource {
  
  /**
   * Both states are set with postValue, which may be called from the background thread the loads
   * run on.
   */
  final MutableLiveData<Resource> initialState = new MutableLiveData<>();
  final MutableLiveData<Resource> rangeState = new MutableLiveData<>();
  
  /**
   * The id of the last loaded item comes back as params.key in the next loadAfter.
   */
  @Override
  public Object getKey(Object item_at_end) {
    return toKey((Member) item_at_end);
  }
  
  @Override
  public void loadAfter(LoadParams params,
                         LoadCallback callback)
  {
    List<Member> items = new ArrayList<>();
    // Only initialState goes to LOADING here; rangeState changes only when the load ends.
    initialState.postValue(Resource.LOADING);
  
    // A missing pref gives an empty string, so its query parameter is sent with no value.
    String member_idx = BaseApplication.prefs.getString("idx", "");
    String talk_sex = BaseApplication.prefs.getString("talk_sex", "");
    String talk_area = BaseApplication.prefs.getString("talk_area", "");
    String talk_age_min = BaseApplication.prefs.getString("talk_age_min","");
    String talk_age_max = BaseApplication.prefs.getString("talk_age_max","");
    
    try {
      // Example: key 42 and requestedLoadSize 20 give since=42&page=20, followed by the filter
      // parameters.
      String url = ChatApi.server("https://members.example/api/new_member/get_list?since="+params.key+"&page="+params.requestedLoadSize+"&member_idx="+member_idx+"&talk_sex="+talk_sex+"&talk_area="+talk_area+"&talk_age_min="+talk_age_min+"&talk_age_max="+talk_age_max);
      Request request = new Request.Builder()
          .url(url)
          .get()
          .build();
  
      // The call runs synchronously, so this method blocks until the reply arrives or the call
      // fails.
      Response response = FirebasePerfOkHttpClient.execute(new OkHttpClient().newCall(request));
      // Success needs both isSuccessful() and status 200. Otherwise the message() text is logged and set as
      // FAILED on both states.
      if(response.isSuccessful() && response.code() == 200){
        List<Member> next_list = new ArrayList<>();
        String body;
        if(response.body() != null){
          body = response.body().string();
        }
        else{
          body = null;
        }
        
        
        // Each element is turned back into a string and parsed by Gson into a Member.
        JSONArray resp = new JSONArray(body);
        for(int i = 0 ; i < resp.length(); i++){
          next_list.add(new com.google.gson.Gson().fromJson(resp.get(i).toString(), Member.class));
        }
        items.addAll(next_list);
        // An empty JSON array passes an empty list to the callback.
        callback.onResult(items);
  
        rangeState.postValue(Resource.LOADED);
        initialState.postValue(Resource.LOADED);
      }
      else{
        Log.e("API CALL", response.message());
        response.close();
        rangeState.postValue(new Resource(Status.FAILED, response.message()));
        initialState.postValue(new Resource(Status.FAILED, response.message()));
      }
    } catch (Exception e){
      Logger.error(e.getMessage());
      rangeState.postValue(new Resource(Status.FAILED, e.toString()));
      initialState.postValue(new Resource(Status.FAILED, e.toString()));
    }
  }
  
  @Override
  public void loadBefore(LoadParams params,
                         LoadCallback callback)
  {
  
  }
  
  @Override
  public void loadInitial(LoadInitialParams params,
                            LoadInitialCallback callback)
  {
    List<Member> items = new ArrayList<>();
    // Unlike loadAfter, this posts LOADING to both states.
    rangeState.postValue(Resource.LOADING);
    initialState.postValue(Resource.LOADING);
  
    String member_idx = BaseApplication.prefs.getString("idx", "");
    String talk_sex = BaseApplication.prefs.getString("talk_sex", "");
    String talk_area = BaseApplication.prefs.getString("talk_area", "");
    String talk_age_min = BaseApplication.prefs.getString("talk_age_min","");
    String talk_age_max = BaseApplication.prefs.getString("talk_age_max","");
    
    try {
      // The first page always asks from since=1, with page set to the requested load size.
      String url = ChatApi.server("https://members.example/api/new_member/get_list?since=1&page="+(params.requestedLoadSize)+"&member_idx="+member_idx+"&talk_sex="+talk_sex+"&talk_area="+talk_area+"&talk_age_min="+talk_age_min+"&talk_age_max="+talk_age_max);
      Request request = new Request.Builder()
          .url(url)
          .get()
          .build();
  
      Response response = FirebasePerfOkHttpClient.execute(new OkHttpClient().newCall(request));
      if(response.isSuccessful() && response.code() == 200) {
        List<Member> next_list = new ArrayList<>();
        String body;
        if (response.body() != null) {
          body = response.body().string();
        }
        else {
          body = null;
        }
        
        
        JSONArray resp = new JSONArray(body);
        for (int i = 0; i < resp.length(); i++) {
          next_list.add(new com.google.gson.Gson().fromJson(resp.get(i).toString(), Member.class));
        }
        items.addAll(next_list);
        callback.onResult(items);
  
        rangeState.postValue(Resource.LOADED);
        initialState.postValue(Resource.LOADED);
      } else {
        Log.e("API CALL", response.message());
        response.close();
        rangeState.postValue(new Resource(Status.FAILED, response.message()));
        initialState.postValue(new Resource(Status.FAILED, response.message()));
      }
    }
    catch(Exception e){
      Logger.error(e.getMessage());
      rangeState.postValue(new Resource(Status.FAILED, e.toString()));
      initialState.postValue(new Resource(Status.FAILED, e.toString()));
    }
  }
  
  /**
   * The Long id is the paging key, and it is sent as since in the following request.
   */
  public Long toKey(Member item) {
    return item.id;
  }
  
  /**
   * Returns the LiveData object itself, so observers see every state posted by the loads.
   */
  public MutableLiveData<Resource> getInitialState() {
    return(initialState);
  }
}
