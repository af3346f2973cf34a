/*
 * Chat screen for one match, backed by a paged message list. loadData resolves the match from the
 * intent, either from a vacancy id or a serialized Match, and asks WSMessages.List for a page,
 * with this activity as the callback. onSuccess takes the first-page path while messages is empty:
 * it inserts the page, sets the title and configures the footer from the match's status. Later
 * pages, requested by onScroll, are merged in instead. Sending goes through WSMessages.Insert with
 * its own callback, which appends the new message. The messages list is shared with the adapter,
 * so changes made to it in place show up after a notify.
 */
package com.zaltafen.app.matches;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Matches;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.MessageAdapter;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Matches.Match;
import com.zaltafen.entities.Messages.Message;
import com.zaltafen.entities.Messages.MessageList;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.SoftKeyboard;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSMessages;

public class Messages extends ActivityToolbar implements SwipeRefreshLayout.OnRefreshListener, IAsyncTaskHelper<MessageList>, View.OnClickListener, MessageAdapter.ItemListener, SoftKeyboard.SoftKeyboardChanged, TextWatcher {

    /**
     * Used as the Context for tint colours and to reach the input from the send callback.
     */
    public static Messages instance;
    private Info info;
    private SwipeRefreshLayout swipe;
    private ProgressBar progress;
    private RecyclerView recycler;
    private TextView status;
    private FloatingActionButton send;
    private EditText message;
    private RelativeLayout footer;

    /**
     * Non-zero only when the intent carried a vacancy id; onSuccess then also updates the
     * counters.
     */
    private long idvacancy;
    private MessageAdapter adapter;
    /**
     * The same object is handed to the adapter in loadLayout, so it must be changed in place
     * (clear, insert, update, addLast), never reassigned.
     */
    private MessageList messages = new MessageList();
    private LinearLayoutManager manager;
    private Match match;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        super.setAccess(Enums.Accessibility.Private);
        super.setTitle(R.string.match_messages_title);

        Messages.instance = this;
        loadLayout();
        loadData();
    }

    @Override
    protected void onResume(){
        // When the "ActionAccess" preference exists but no candidate does, the Matches activity is
        // finished if it is alive; this screen itself carries on resuming.
        if (Preferences.exist("ActionAccess") && !Singleton.getCandidate().exist())
        {
            if (Matches.instance != null)
                Matches.instance.finish();
        }

        super.onResume();
    }

    private void loadLayout() {
        setContentView(R.layout.activity_matches_messages);
        info = findViewById(R.id.cMatches_Messages_Info);
        swipe = findViewById(R.id.sMatches_Messages_Swipe);
        recycler = findViewById(R.id.rMatches_Messages_Recycler);
        footer = findViewById(R.id.rlMatches_Messages_Footer);
        message = findViewById(R.id.eMatches_Messages_Message);
        send = findViewById(R.id.bMatches_Messages_Send);
        progress = findViewById(R.id.pMatches_Messages_Progress);
        status = findViewById(R.id.tMatches_Messages_Status);

        manager = new LinearLayoutManager(this);
        // With reverse layout, position 0 is drawn at the bottom, so the
        // scrollToPositionWithOffset(0, 20) calls throughout keep the bottom end in view.
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        recycler.setLayoutManager(manager);
        adapter = new MessageAdapter(recycler, messages, this);
        recycler.setAdapter(adapter);

        swipe.setOnRefreshListener(this);
        message.addTextChangedListener(this);
        send.setOnClickListener(this);

        // Watches the footer and calls onSoftKeyboardShow or onSoftKeyboardHide on this activity.
        new SoftKeyboard(this, footer).setSoftKeyboardCallback(this);
    }

    private void loadData() {
        // Without a candidate no request is made and the views stay as the layout left them.
        if (Singleton.getCandidate().exist()) {
            idvacancy = getIntent().getLongExtra("idvacancy", 0L);

            // The id extra takes precedence: an idvacancy of 42 builds Match(42) and ignores the
            // "match" extra, while 0 or a missing extra falls back to the serialized match.
            if (idvacancy > 0)
                match = new Match(idvacancy);
            else
                match = (Match) getIntent().getSerializableExtra("match");

            // A null match or a vacancy id of 0 or less shows the info view and hides the footer,
            // with no request.
            if (match != null && match.getIdVacancy() > 0) {
                if (!TextUtils.isEmpty(match.getJob()))
                    setTitle(R.string.match_messages_title, match.getJob());

                // Page number and size come from messages, so a refresh that has just cleared the
                // list asks for whatever page the cleared list reports.
                WSMessages.List.Params params = new WSMessages.List.Params(match.getIdVacancy(), messages.getPageNumber(), messages.getPageSize());
                WSMessages.List.getInstance(this).execute(params);
            }
            else {
                progress.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        Tracker.click("CLICK_REFRESH");

        // Clearing first makes onSuccess see a count of 0 and take the first-page path again,
        // redoing the title, footer and status.
        messages.clear();
        loadData();
    }

    @Override
    public void onSuccess(MessageList data) {
        if (progress != null)
        {
            progress.setVisibility(View.GONE);

            // An empty page changes nothing once messages are loaded; only with nothing loaded
            // does it show the info view.
            if(data.getList().size() > 0){
                info.setVisibility(View.GONE);

                if(messages.count() == 0){
                    messages.insert(data);

                    setTitle(R.string.match_messages_title, data.getMatch().getJob());

                    // The activity is reported to the tracker here only when a swipe refresh led
                    // to this load.
                    if (swipe.isRefreshing())
                        Tracker.send(Config.APP_ACTIVITY_NAME);

                    swipe.setVisibility(View.VISIBLE);
                    swipe.setRefreshing(false);

                    ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(0, 20);

                    if (idvacancy > 0)
                        Singleton.getCounters().update();

                    footer.setVisibility(View.VISIBLE);
                    message.setVisibility(data.getMatch().isOpen() ? View.VISIBLE : View.GONE);
                    send.setVisibility(data.getMatch().isOpen() ? View.VISIBLE : View.GONE);
                    status.setVisibility(!data.getMatch().isOpen() ? View.VISIBLE : View.GONE);

                    // Status 1 comes from the response; status 2 comes from the intent match in
                    // the first two tests and from the response in the third. For example, a
                    // response status 1 of 1 gives the finish text in either of the first two
                    // branches. A status 1 other than 1 with a local Open_Descandidatado gives the
                    // cancel text. A response Open_Descartado gives the discard text. Any other
                    // case leaves the status text unchanged.
                    if (data.getMatch().getIdStatus1() == 1 && match.getIdStatus2() == Enums.MatchStatusCandidature2.Close_VacancyNotActive.Id())
                        status.setText(R.string.match_messages_status_finish);
                    else if (data.getMatch().getIdStatus1() == 1 || match.getIdStatus2() == Enums.MatchStatusCandidature2.Open_Descandidatado.Id())
                        status.setText(data.getMatch().getIdStatus1() == 1 ? R.string.match_messages_status_finish : R.string.match_messages_status_cancel);
                    else if (data.getMatch().getIdStatus2() == Enums.MatchStatusCandidature2.Open_Descartado.Id())
                        status.setText(R.string.match_messages_status_discard);
                }
                else {
                    // Non-empty list means this page came from onScroll: it is merged into the
                    // shared list and the adapter is notified.
                    Tracker.send(Config.APP_ACTIVITY_NAME);
                    messages.update(data);

                    if(adapter != null)
                        adapter.notifyDataChanged();
                }
            }
            else{
                if(messages.count() == 0){
                    progress.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    info.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        // On failure the footer is hidden, progress and the refresh spinner stop, and the info
        // view shows when nothing is loaded yet.
        footer.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        swipe.setRefreshing(false);

        if (messages.count() == 0)
            info.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        // Only the send button is registered with this listener in loadLayout.
        switch (view.getId()){
            case R.id.bMatches_Messages_Send:
                onClickSend();
            break;
        }
    }

    private void onClickSend() {
        // Empty input sends nothing.
        if(!TextUtils.isEmpty(message.getText())) {

            // The vacancy and company come from messages.getMatch(), the match held by the loaded
            // list, not from the match field.
            WSMessages.Insert.Params params = new WSMessages.Insert.Params(messages.getMatch().getIdVacancy(), messages.getMatch().getIdCompany(), message.getText());
            // A separate callback is used so the result is a single Message and does not go
            // through this activity's onSuccess(MessageList).
            WSMessages.Insert.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Message>() {
                @Override
                public void onSuccess(Message data) {
                    if(data != null){
                        messages.addLast(data);

                        if (adapter != null)
                            adapter.notifyDataChanged();

                        ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(0, 20);

                        // Clearing the input fires afterTextChanged, which turns the send button
                        // back to its idle colours.
                        instance.message.setText("");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The typed text is kept, so the user can retry.
                    Snackbar.make(layout, getString(R.string.msg_error_desc), Snackbar.LENGTH_LONG).show();
                }
            }).execute(params);
        }
    }

    @Override
    public void onItemClick(Object item) {
    }

    @Override
    public void onScroll() {
        // Requests the page after the current one from messages; the result reaches onSuccess's
        // merge branch because the list is no longer empty.
        WSMessages.List.Params params = new WSMessages.List.Params(match.getIdVacancy(), messages.getPageNumber() + 1, messages.getPageSize());
        WSMessages.List.getInstance(this).execute(params);
    }

    @Override
    public void onSoftKeyboardShow() {
        ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(0, 20);
    }

    @Override
    public void onSoftKeyboardHide() {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty input gives a primary-colour background and a white icon; empty input gives
        // the active colour and a grey icon at 150, 150, 150.
        if(editable.length() > 0){
            send.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(instance, R.color.colorPrimary)));

            Drawable icon = send.getDrawable();
            // mutate() keeps the colour filter on this button's drawable instead of other users of
            // the same drawable state.
            icon.mutate().setColorFilter(Color.rgb(255, 255, 255), PorterDuff.Mode.SRC_IN);

            send.setImageDrawable(icon);
        }
        else{
            send.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(instance, R.color.colorActive)));

            Drawable icon = send.getDrawable();
            icon.mutate().setColorFilter(Color.rgb(150, 150, 150), PorterDuff.Mode.SRC_IN);

            send.setImageDrawable(icon);
        }
    }
}
