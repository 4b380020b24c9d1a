package com.fenralix.aggregator.feedlist;

import com.fenralix.aggregator.feedlist.model.ItemListResponse;
import com.fenralix.aggregator.feedlist.model4.PlaylistItemList;
import com.fenralix.aggregator.feedlist.playlist.PlaylistItemResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

/**
 * YouTube Data API v3 calls, relative to ".../youtube/v3/". token is the whole Authorization
 * value ("Bearer ..."); query holds part, id, mine, playlistId, maxResults, pageToken.
 */
public interface ApiService {

    @GET("subscriptions")
    Call<ItemListResponse> getChannelsResponse(@Header("Authorization") String token, @QueryMap Map<String, String> query);

    @GET("channels")
    Call<PlaylistItemList> youtubechannelContentDetails(@Header("Authorization") String token, @QueryMap Map<String, String> query);

    @GET("playlistItems")
    Call<PlaylistItemResponse> getOauthPlaylist_new(@Header("Authorization") String token, @QueryMap Map<String, String> query);
}
