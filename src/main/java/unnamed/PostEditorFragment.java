/*
 * Turns ListPageFragment's page into a post editor: an EditText with the starting text, one row
 * per attached image named by its file, and a send action. Images come from newInstance and then
 * from ImagesSelectedEvent while the view exists. send() posts everything as one multipart form
 * and closes the page on success.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Writes a social-feed post: text plus the picked images (more come with ImagesSelectedEvent),
 * uploaded with the post tag as a multipart "createPost" request; postId set edits that post.
 */
public class PostEditorFragment extends ListPageFragment {
    public String postTag;
    private String postId, text, link;
    private final ArrayList<String> images = new ArrayList<>();
    private EditText input;

    public static PostEditorFragment newInstance(String postId, String text, String link, ArrayList<String> images) {
        PostEditorFragment fragment = new PostEditorFragment();
        fragment.postId = postId;
        fragment.text = text;
        fragment.link = link;
        // The caller's list is copied, so later changes to it do not show here; null means no
        // images.
        if (images != null)
            fragment.images.addAll(images);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        input = new EditText(inflater.getContext());
        input.setText(text);
        root.addView(input, 1);
        addAction(R.string.post_send, v -> send());
        showImages();
        // EventBus rejects a second registration of the same subscriber, so this call is paired
        // with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImagesSelectedEvent event) {
        // Picks are appended, so picking the same image again adds a second row and a second
        // upload part.
        images.addAll(event.paths);
        showImages();
    }

    private void showImages() {
        ArrayList<ListItem> list = new ArrayList<>();
        for (String path : images)
            list.add(new ListItem(new JSONObject(Collections.singletonMap("title", new File(path).getName()))));
        setRows(title, list);
    }

    private void send() {
        // A null tag, postId or link goes out as an empty string, so every form field is always
        // present.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("text", input.getText().toString())
                .addFormDataPart("tag", postTag == null ? "" : postTag)
                .addFormDataPart("postId", postId == null ? "" : postId)
                .addFormDataPart("link", link == null ? "" : link);
        for (String path : images)
            body.addFormDataPart("images", new File(path).getName(), RequestBody.create(MediaType.parse("image/*"), new File(path)));
        ApiClient.enqueue(new Request.Builder().url(ApiClient.buildUrl("createPost")).post(body.build()).build(), new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                AnalyticsUtils.showToast(context, context.getString(R.string.done), Toast.LENGTH_SHORT);
                // The fragment may be gone when the reply arrives, so host() is checked before
                // popping.
                if (host() != null)
                    host().popFragment();
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                // The page stays open with its text, so sending can be retried.
                AnalyticsUtils.showToast(context, context.getString(R.string.try_again), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Left empty so that tapping an image row does nothing.
     */
    @Override
    protected void onRowClick(ListItem row) {
    }
}
