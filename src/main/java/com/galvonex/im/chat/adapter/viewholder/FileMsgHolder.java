/*
 * Displays a file message with its name, formatted size and type icon, plus a circular progress
 * indicator for right-side messages in status 3. Taps pass the view and the entity to the file
 * listener. bind parses the entity and sets the name, then after layout re-ellipsizes names that
 * fill four lines. Progress is refreshed at the end of each bind.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.junxin.yzj.R;
import com.kdweibo.android.ui.view.EllipsizedMultilineTextView;
import com.kdweibo.android.util.TextFormatUtils;
import com.kingdee.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.log.Logger;
import com.galvonex.im.chat.adapter.listener.FileClickListeners.FileClickListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;

public class FileMsgHolder extends ContentHolder {
    private ImageView fileIconView;
    private EllipsizedMultilineTextView fileNameView;
    private TextView fileSizeView;

    private CircleProgressView progressView;
    private View progressContainer;

    private View layout;

    private FileClickListener listener;

    public FileMsgHolder(View itemView, FileClickListener listener) {
        super(itemView);

        fileNameView = (EllipsizedMultilineTextView) itemView.findViewById(R.id.fileName);
        fileSizeView = (TextView) itemView.findViewById(R.id.fileSize);
        fileIconView = (ImageView) itemView.findViewById(R.id.fileIcon);

        progressView = (CircleProgressView) itemView.findViewById(R.id.circle_progress);
        progressContainer = itemView.findViewById(R.id.fl_progress);

        layout = itemView.findViewById(R.id.layout);

        this.listener = listener;

        // Long names wrap to at most four lines and are cut in the middle, keeping the start and
        // the end of the name.
        fileNameView.setMaxLines(4);
        fileNameView.setTruncateAt(TextUtils.TruncateAt.MIDDLE);
    }

    private void updateProgress(FileMsgEntity data) {
        // Layouts without the progress views skip progress handling entirely.
        if (progressContainer == null || progressView == null) return;
        progressContainer.setVisibility(View.GONE);
        if (!data.isLeftShow() && data.status == 3) {//右边可显示
            // The value is always set, but the ring shows only below 100. For example, 45 shows
            // the ring at 45, while 100 sets the value and keeps it hidden.
            if (data.percent < 100) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(data.percent);
        }
    }

    private void setTextIfNotEmpty(TextView textView, String text) {
        // Null or empty text leaves the view's current text unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    public void bind(FileMsgEntity entity) {
        if (entity == null) {
            return;
        }
        entity.parseParam();

        fileNameView.setText(entity.name);
        // Posted so the check runs after layout, when width and line count are known. A width of 0
        // means not yet laid out, and the name is then left as set.
        fileNameView.post(new Runnable() {
            @Override
            public void run() {
                if (fileNameView.getWidth() > 0 && fileNameView.getLineCount() >= 4) {
                    try {
                        fileNameView.setEllipsizedText(entity.name, fileNameView.getWidth());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log("alex", Log.getStackTraceString(e), true);
                        fileNameView.setText(entity.name);
                    }
                }
            }
        });

        setTextIfNotEmpty(fileSizeView, TextFormatUtils.formatFileSize(entity.size));
        // The second argument is fixed at false for every file type here.
        fileIconView.setImageResource(ImageUitls.getFileIcon(entity.ext, false));
        layout.setTag(entity);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The entity is read from the tag at tap time, so it is the one most recently
                    // bound to this row.
                    FileMsgEntity data = (FileMsgEntity) v.getTag();

                    listener.onFileClick(v, data);
                }
            }
        });

        updateProgress(entity);
    }
}
