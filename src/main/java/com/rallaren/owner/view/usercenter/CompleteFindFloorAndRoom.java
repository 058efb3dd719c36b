/*
 * Walks the user through picking a building and then a room in the current community, and returns
 * the choice to the caller as a RegisterModel. Buildings load on start via searchFloor. Tapping
 * one stores it and calls searchRoom, whose handler switches type to rooms. The type field drives
 * the whole screen: which list the search box filters, what a grid tap does, and whether Back
 * closes the screen or returns to buildings. Typing filters the loaded list locally without a new
 * request, and a room tap sets RESULT_OK with the model and finishes.
 */
package com.rallaren.owner.view.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.FloorAndRoomInfoListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.RegisterModel;
import com.rallaren.owner.parser.impl.FloorAndRoomParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompleteFindFloorAndRoom extends BaseActivity {
        private Context context;
        private EditText complete_afrname;
        private GridView complete_afr_gridView;
        //floor:0,room:1,
        private int type = 0;
        /**
         * Full lists as last loaded from the server. The search box filters these, and an empty
         * box shows them whole.
         */
        ArrayList<HashMap<String, String>> floorListAll;
        ArrayList<HashMap<String, String>> roomListAll;
        /**
         * Filtered results; searchLocalFloorOrRoom clears and refills whichever list it is given.
         */
        ArrayList<HashMap<String, String>> floorListSearch;
        ArrayList<HashMap<String, String>> roomListSearch;

        private FloorAndRoomInfoListAdapter floorAndRoomInfoListAdapter;
        private RegisterModel registerModel;
        /**
         * One parser serves both requests. Its type is set to 0 or 1 just before each post so that
         * the reply is parsed as buildings or as rooms.
         */
        private FloorAndRoomParser floorAndRoomParser;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                setContentView(R.layout.activity_complete_find_floor_room);
                super.onCreate(savedInstanceState);
                if (savedInstanceState != null) {
                        startMain();
                } else {
                        context = this;
                        initView();
                }
        }

        private void initView() {
                // A fresh model for each screen. It collects the floor id and name, then the room
                // id and name, and it is what gets returned.
                registerModel = new RegisterModel();
                floorAndRoomParser = new FloorAndRoomParser();
                floorAndRoomParser.setType(type);
                complete_afrname = (EditText) findViewById(R.id.complete_afrname);
                complete_afrname.addTextChangedListener(myWatcher);
                complete_afr_gridView = (GridView) findViewById(R.id.complete_afr_gridView);
                floorAndRoomInfoListAdapter = new FloorAndRoomInfoListAdapter(
                                this);
                complete_afr_gridView.setAdapter(floorAndRoomInfoListAdapter);
                complete_afr_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long id) {
                                // In building mode a tap records the building and loads its rooms.
                                // In room mode a tap completes the model and returns it.
                                if(type == 0){
                                        registerModel.setFloorId(((TextView) view
                                                        .findViewById(R.id.afr_id)).getText().toString());
                                        registerModel.setFloorName(((TextView) view
                                                        .findViewById(R.id.afr_name)).getText().toString());
                                        searchRoom();
                                }else{
                                        Bundle bundle = new Bundle();
                                        registerModel.setRoomId(((TextView) view
                                                        .findViewById(R.id.afr_id)).getText().toString());
                                        registerModel.setRoomName(((TextView) view
                                                        .findViewById(R.id.afr_name)).getText().toString());
                                        // The caller reads the model from the extras under the key
                                        // registerModel.
                                        bundle.putParcelable("registerModel", registerModel);
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        CompleteFindFloorAndRoom.this.setResult(Activity.RESULT_OK, intent);
                                        CompleteFindFloorAndRoom.this.finish();
                                }
                        }
                });
                // The title-bar back button mirrors the hardware Back handling in onKeyDown: in
                // room mode it only returns to the building list.
                back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                switch (type) {
                                case 0:
                                        finish();
                                        break;
                                case 1:
                                        // Clearing the box fires the TextWatcher, which, with type
                                        // now 0, shows the full building list again. type must
                                        // change before setText for this to work.
                                        type = 0;
                                        complete_afrname.setText("");
                                        title.setText(R.string.floor_search);
                                        break;
                                default:
                                        break;
                                }
                        }
                });
                title.setText(R.string.floor_search);
                searchFloor();
        }
        private void searchFloor( ) {
                 Map<String, String> map = new HashMap<String, String>();
                 // Buildings are requested for the community of the logged-in user.
                 map.put("communityId", WarmhomeContants.userInfo.getCommunityId());
                 floorAndRoomParser.setType(0);
                 HttpRequestUtils.postRequest(WarmhomeContants.floorlistparam, map, floorAndRoomParser, 
                                 floorHandler, this);
                 WarmhomeUtils.showDialog(WarmhomeUtils
                                 .getResourcesString(context,R.string.string_text_quering), this);
                 // The non-cancelable progress dialog stays up until floorHandler closes it.
                 WarmhomeUtils.setCancelable(false);
        }
        Handler floorHandler = new Handler() {
                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        WarmhomeUtils.cancelDialog();
                        if (map != null) {
                                // A reply with no data shows the no-building toast and leaves the
                                // grid unchanged. A null map is treated as a failed request.
                                if(map.get("data") == null){
                                        WarmhomeUtils
                                        .toast(CompleteFindFloorAndRoom.this, WarmhomeUtils
                                                        .getResourcesString(context,R.string.string_houseAccount_notBuilding));
                                }else {
                                        floorListAll = (ArrayList<HashMap<String, String>>) map
                                                        .get("data");
                                        // The loaded buildings replace the grid contents and
                                        // become the base list for filtering.
                                        floorAndRoomInfoListAdapter.update(floorListAll);
                                }
                        } else {
                                WarmhomeUtils
                                .toast(CompleteFindFloorAndRoom.this, WarmhomeUtils
                                                .getResourcesString(context,R.string.string_text_toast_failRequest));
                        }
                }
        };
        private void searchRoom( ) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("communityId", WarmhomeContants.userInfo.getCommunityId());
                // The building picked in the grid is sent as buildingId.
                map.put("buildingId", registerModel.getFloorId());
                floorAndRoomParser.setType(1);
                HttpRequestUtils.postRequest(WarmhomeContants.roomlistparam, map, floorAndRoomParser, 
                                roomHandler, this);
                WarmhomeUtils.showDialog(WarmhomeUtils
                                .getResourcesString(context,R.string.string_text_quering), this);
        }
        Handler roomHandler = new Handler() {
                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {
                        Map<String, Object> map = (Map<String, Object>) msg.obj;
                        WarmhomeUtils.cancelDialog();
                        if (map != null) {
                                // A reply with no data keeps building mode and the building list
                                // on screen, and only shows a toast.
                                if(map.get("data") == null){
                                        WarmhomeUtils
                                        .toast(CompleteFindFloorAndRoom.this, WarmhomeUtils
                                                        .getResourcesString(context,R.string.string_houseAccount_notHouse));
                                }else{
                                        roomListAll = (ArrayList<HashMap<String, String>>) map
                                                        .get("data");
                                        // The grid is not updated directly here. Setting type to 1
                                        // and then clearing the box fires the TextWatcher, which
                                        // shows roomListAll; for example, a building with 20 rooms
                                        // shows all 20 once the box is empty. The order of these
                                        // two steps matters, because with type still 0 the watcher
                                        // would show buildings instead.
                                        type = 1;
                                        complete_afrname.setText("");
                                        title.setText(R.string.room_search);
                                }
                                
                        } else {
                                WarmhomeUtils
                                .toast(CompleteFindFloorAndRoom.this, WarmhomeUtils
                                                .getResourcesString(context,R.string.string_text_toast_failRequest));
                        }
                }
        }; 
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                 // Back behaves like the title-bar back button. Only Back is consumed here; other
                 // keys go on to the default handling.
                 if (keyCode == KeyEvent.KEYCODE_BACK) {
                         switch (type) {
                         case 0:
                                 finish();
                                 break;
                         case 1:
                                 type = 0;
                                 complete_afrname.setText("");
                                 title.setText(R.string.floor_search);
                                 break;
                         default:
                                 break;
                         }
                 }
                return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
         }
        TextWatcher myWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every text change, including the setText calls that switch modes,
                        // filters the list for the current mode.
                        if(type==0){
                                searchLocalFloorOrRoom(floorListAll,floorListSearch);
                        }else{
                                searchLocalFloorOrRoom(roomListAll,roomListSearch);
                        }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
        };
        private void searchLocalFloorOrRoom(ArrayList<HashMap<String, String>> originList,
                        ArrayList<HashMap<String, String>> targetList){
                // Matching is a case-sensitive substring test on each entry's name. For example,
                // typing 1 keeps 101, 112 and 210 but drops 202.
                String newText = complete_afrname.getText().toString();
                // Before the list has loaded, the origin is null and typing changes nothing.
                if (originList != null) {
                        if (newText != null && !"".equals(newText)) {
                                if (targetList == null) {
                                        targetList = new ArrayList<HashMap<String, String>>();
                                } else {
                                        targetList.clear();
                                }
                                for (HashMap<String, String> map : originList) {
                                        if (map.get("name").contains(newText)) {
                                                targetList.add(map);
                                        }
                                }
                                // The filtered list replaces the grid contents. The full list is
                                // left intact, so clearing the box brings it all back.
                                floorAndRoomInfoListAdapter.update(targetList);
                        } else {
                                // An empty box restores the full list for the current mode.
                                floorAndRoomInfoListAdapter.update(originList);
                        }
                }
        }
}
