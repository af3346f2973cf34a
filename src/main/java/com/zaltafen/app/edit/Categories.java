/*
 * Lets the user pick a pair of category ids from two spinners and appends it to the list passed in
 * the "categories" intent extra, which onCreate reads before building the layout. Saving validates
 * both spinners and rejects a pair already in the list. It then hands the whole list to the
 * Preferences screen's static instance and closes. Cancelling closes without touching the list.
 */
package com.zaltafen.app.edit;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltafen.app.R;
import com.zaltafen.app.utilities.ExceptionHandler;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;

import java.util.ArrayList;
import java.util.List;

public class Categories extends AppCompatActivity implements View.OnClickListener {

	/* Instance */
	public static Categories instance;

	/* Vars */
	List<Preference.Preference_Category> categories;

	/* Views */
	private Spinner sCategory1,
				sCategory2;
	private TextView tCancel,
					tSave;

	/* Creation */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Values by Default */
		Singleton.setContext(this);
		instance = this;
		// Installs the handler for uncaught exceptions on every thread of the process, not just
		// this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		Config.APP_ACTIVITY_NAME = Systems.getClassName(this);

		/* Load */
		loadPrevious();
		loadLayout();

	}

	public void onResume() {

		super.onResume();

		/* Values by Default */
		Singleton.setContext(this);
		// Refreshed on every resume as well as in onCreate, so the name sent to Tracker is this
		// screen's again after coming back from another activity.
		Config.APP_ACTIVITY_NAME = Systems.getClassName(this);

		/* Tracking */
		Tracker.send(Config.APP_ACTIVITY_NAME);

	}

	@SuppressWarnings("unchecked")
	private void loadPrevious() {

		categories = (ArrayList<Preference.Preference_Category>) getIntent().getSerializableExtra("categories");
		// A missing extra leaves an empty list, so the duplicate check and the add in onClickSave
		// never see null.
		if (categories == null) {
			categories = new ArrayList<>();
		}

	}

	/* Layout */

	private void loadLayout() {

		/* Layout & Title */
		setContentView(R.layout.activity_edit_categories);

		/* Parameters */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is the screen width minus the dialog_margin dimension after Systems.getPixels
		// converts it; height wraps the content.
		lp.width = Systems.getScreenWidth() - (int)Systems.getPixels((int)getResources().getDimension(R.dimen.dialog_margin), getResources());
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lp);

		/* Views */
		sCategory1 			= findViewById(R.id.sEdit_Categories_Category1);
		sCategory2 			= findViewById(R.id.sEdit_Categories_Category2);
		tCancel				= findViewById(R.id.tEdit_Categories_Cancel);
		tSave				= findViewById(R.id.tEdit_Categories_Apply);

		/* Events */
		tCancel.setOnClickListener(this);
		tSave.setOnClickListener(this);

	}

	/* onClick Handler */

	public void onClick(View view) {

		int idView = view.getId();

		switch (idView) {

			case R.id.tEdit_Categories_Apply:
				onClickSave();
				break;

			case R.id.tEdit_Categories_Cancel:
				onClickCancel();
				break;

		}

	}

	private void onClickCancel() {

		finish();

	}

	private void onClickSave() {

		if (validate()) {

			// Preference_Category is an inner class, so it needs a fresh Preference instance as
			// its enclosing object.
			Preference.Preference_Category category = new Preference().new Preference_Category(sCategory1.getValue(), sCategory2.getValue());

			categories.add(category);

			// When no Preferences screen is alive, the added pair is dropped along with this
			// activity.
			if (Preferences.instance != null) {
				Preferences.instance.ActivityResult(categories);
			}

			finish();

		}

	}

	/* Validations */

	private boolean validate() {

		// The non-short-circuit & runs all three checks, so both spinners and the duplicate check
		// can show their errors at once.
		return sCategory1.validate() & sCategory2.validate() & (!duplicate());

	}

	private boolean duplicate() {

		Boolean duplicate = false;

		int idCategory1 = sCategory1.getValue(),
			idCategory2 = sCategory2.getValue();

		for (Preference.Preference_Category category : categories) {

			// Matches on both ids: with (3, 7) already in the list, choosing 3 and 7 flags the
			// second spinner and returns true, while 3 and 8 passes.
			if ((category.getIdCategory1() == idCategory1) && (category.getIdCategory2() == idCategory2)) {
				sCategory2.setError(getString(R.string.edit_preferences_category_duplicate));
				duplicate = true;
				break;
			}

		}

		return duplicate;

	}

}
