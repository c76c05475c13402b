package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views of the lists whose rows carry a description or the main screen's hidden data.
 */
public class DescViewHolder {
    public RelativeLayout layoutNew;
    public TextView name, desc, description, amount, amount2, database, id, imageTxt;
    public ImageView image, imgState;
    public View viewColor;
}
