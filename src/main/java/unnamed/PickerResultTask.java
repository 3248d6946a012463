package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.cynonex.privateclaw.mobile.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;

/**
 * The picker results (requestCode 300) and the attachment save (301) of onActivityResult.
 * 300 copies every picked content URI into the outgoing files and gives the JSON array text of
 * their {id, path, name}; 301 writes the attachment file to the chosen URI and gives true.
 */
public final class PickerResultTask implements ValueTask {
    public final int requestCode;
    public final MainActivity activity;
    public final Intent data;
    public final File file;

    public PickerResultTask(int requestCode, MainActivity activity, Intent data, File file) {
        this.requestCode = requestCode;
        this.activity = activity;
        this.data = data;
        this.file = file;
    }

    @Override
    public Object execute() {
        try {
            if (this.requestCode == 301) {
                try (InputStream input = new FileInputStream(this.file);
                        OutputStream output = this.activity.getContentResolver().openOutputStream(this.data.getData(), "wt")) {
                    byte[] buffer = new byte[65536];
                    for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                    }
                }
                return Boolean.TRUE;
            }
            JSONArray picked = new JSONArray();
            ClipData clip = this.data != null ? this.data.getClipData() : null;
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    picked.put(this.activity.copyUriToOutgoing(clip.getItemAt(i).getUri()));
                }
            } else if (this.data != null && this.data.getData() != null) {
                picked.put(this.activity.copyUriToOutgoing(this.data.getData()));
            }
            return picked.toString();
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e.getMessage(), e);
        }
    }
}
