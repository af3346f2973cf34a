/*
 * Shows one company multimedia item, either an image or a YouTube video thumbnail, as a page
 * inside the multimedia Detail activity. The item comes from the "multimedia" argument read in
 * loadData, so the arguments bundle must carry it before the view is created. The activity owns
 * the flag that shows or hides the title and description bars. A tap on the background asks the
 * activity to toggle it, and updateVisibility reads it again. Tapping the play button opens the
 * standalone YouTube player, or an error dialog if no activity can handle the player intent.
 */
package com.zaltafen.app.fragments.company.multimedia;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.zaltafen.app.R;
import com.zaltafen.app.company.Denounce;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Companies.CompanyMultimedia;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Utilities;

import java.util.List;

public class Detail extends Fragment implements View.OnClickListener {

    /**
     * Used both to initialize the thumbnail view and to build the standalone player intent.
     */
    private static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";

    public static Detail instance;
    /**
     * Static and overwritten by every onCreateView, so all pages share the activity of the one
     * created last.
     */
    public static com.zaltafen.app.company.multimedia.Detail parent;

    private RelativeLayout rlAll;
    private RelativeLayout rYoutube;
    private LinearLayout llTitle;
    private AppCompatButton bTitle;
    private ProgressBar loading;
    private AppCompatImageView image;
    private LinearLayout llDescription;
    private TextView tvDescription;
    private AppCompatButton bReport;

    private YouTubeThumbnailView youTubeThumbnailView;
    private AppCompatImageView youTubePlay;
    private YouTubeThumbnailLoader youtubeLoader;

    private CompanyMultimedia multimedia;
    protected String tag;

    /**
     * Fragments need a public no-argument constructor to be recreated.
     */
    public Detail() {
        super();
    }

    /**
     * The value set here is overwritten in loadData anyway.
     */
    public Detail(CompanyMultimedia multimedia) {
        super();
        this.multimedia = multimedia;
    }

    //Create
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detail_multimedia, container, false);

        // Must be set before loadData, which reads the activity's tool state. The cast fails
        // unless the host is the multimedia Detail activity.
        parent = (com.zaltafen.app.company.multimedia.Detail) getActivity();

        loadControls(view);
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Frees the thumbnail loader with the view. Nulling it prevents a second release if
        // onDestroyView runs again without a new loader.
        if (youtubeLoader != null) {
            youtubeLoader.release();
            youtubeLoader = null;
        }
        super.onDestroyView();
    }

    //Load
    private void loadControls(View view) {
        this.rlAll = (RelativeLayout) view.findViewById(R.id.rlCompanies_Multimedia_Detail_All);
        this.llTitle = (LinearLayout) view.findViewById(R.id.llCompanies_Multimedia_Detail_Tittle);
        this.bTitle = (AppCompatButton) view.findViewById(R.id.bCompanies_Multimedia_Detail_Tittle);
        this.loading = (ProgressBar) view.findViewById(R.id.pCompanies_Multimedia_Detail_Loading);
        this.image = (AppCompatImageView) view.findViewById(R.id.pCompanies_Multimedia_Detail_Image);
        this.llDescription = (LinearLayout) view.findViewById(R.id.llCompanies_Multimedia_Detail_Footer);
        this.tvDescription = (TextView) view.findViewById(R.id.tvCompanies_Multimedia_Detail_Description);

        this.bReport = (AppCompatButton) view.findViewById(R.id.bCompany_Multimedia_Detail_Report);

        this.rYoutube = (RelativeLayout) view.findViewById(R.id.rlCompanies_Multimedia_Detail_Youtube);

        this.youTubeThumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.cCompanies_Multimedia_Detail_Youtube_Video);
        this.youTubePlay = (AppCompatImageView) view.findViewById(R.id.iCompanies_Multimedia_Detail_Youtube_Play);
    }

    private void loadData(){
        // Throws NullPointerException if the fragment was built without arguments.
        multimedia = (CompanyMultimedia) this.getArguments().getSerializable("multimedia");
        // The title button shows the insertion date, and the footer shows the item's title.
        bTitle.setText(multimedia.getInsertDate());
        tvDescription.setText(multimedia.getTitle());

        rlAll.setOnClickListener(this);
        bTitle.setOnClickListener(this);
        bReport.setOnClickListener(this);

        // Both bars follow the activity's shared flag, so every page opens in the same state.
        llDescription.setVisibility((parent.isShowingTool()) ? View.VISIBLE : View.GONE);
        llTitle.setVisibility((parent.isShowingTool()) ? View.VISIBLE : View.GONE);

        // 17: video, 2: image
        switch (multimedia.getIdMultimediaType()){
            case 17:
                loadVideo();
                break;

            case 2:
                Images.create(multimedia.getUrlBig())
                        .onView(image)
                        .withSize(Utilities.getScreenWidth(), Utilities.getScreenHeigth(), true)
                        .onEmpty(View.INVISIBLE)
                        .show(bitmap -> loading.setVisibility(View.GONE));
                break;
        }
    }

    //Events
    private void toggleVisibility(){
        parent.toggleShowingTool();
    }

    public void updateVisibility(){
        // This can be called before loadControls has run. With no views there is nothing to
        // update.
        if(llDescription == null || llTitle == null)
            return;

        llDescription.setVisibility((parent.isShowingTool()) ? View.VISIBLE : View.GONE);
        llTitle.setVisibility((parent.isShowingTool()) ? View.VISIBLE : View.GONE);
    }

    private void reportMultimedia(){
        Intent intent = new Intent(parent, Denounce.class);
        intent.putExtra("multimedia", multimedia);
        parent.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The title button closes the whole activity, not only this page.
            case R.id.bCompanies_Multimedia_Detail_Tittle:
                parent.finish();
                break;

            case R.id.rlCompanies_Multimedia_Detail_All:
                toggleVisibility();
                break;

            // This listener is registered only in loadVideo, so only video items react to the play
            // button.
            case R.id.iCompanies_Multimedia_Detail_Youtube_Play:
                onClickCompanyVideo();
                break;

            case R.id.bCompany_Multimedia_Detail_Report:
                reportMultimedia();
                break;
        }
    }

    private void loadVideo() {


        // The url field holds the video id, which goes unchanged to both the thumbnail loader and
        // the standalone player.
        final String idVideo = multimedia.getUrl();

        // An empty id skips loading the thumbnail, but the video block and the play button are
        // still shown below.
        if(!TextUtils.isEmpty(idVideo)) {
            youTubeThumbnailView.setTag(idVideo);
            youTubeThumbnailView.initialize(YOUTUBE_DEVELOPER_KEY, new YouTubeThumbnailView.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    // Kept so onDestroyView can release it.
                    youtubeLoader = youTubeThumbnailLoader;
                    youtubeLoader.setVideo(idVideo);
                }

                @Override
                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                    // Hides the whole video block, play button included, when the thumbnail view
                    // cannot initialize.
                    rYoutube.setVisibility(View.GONE);
                }
            });
        }

        youTubePlay.setOnClickListener(this);
        rYoutube.setVisibility(View.VISIBLE);
    }

    private void onClickCompanyVideo() {
        int startTimeMillis = 0;

        // Starts at 0 ms with autoplay on and lightbox mode off.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                parent,
                YOUTUBE_DEVELOPER_KEY,
                multimedia.getUrl(),
                startTimeMillis,
                true,
                false);

        if (intent != null) {
            // Starts the player only if some activity can handle the intent. Otherwise it shows
            // the library's service-missing dialog.
            if (canResolveIntent(intent)) {
                startActivityForResult(intent, 1);
            } else {
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(parent, 2).show();
            }
        }
    }

    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = parent.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
}
