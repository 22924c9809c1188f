package com.valderel.pt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valderel.pt.db.DBAdapter;

/**
 * Activity (screen) for inputting new Points.  Also allows editing of existing Points items.
 * Includes ability to save data and also enter data from stored library.
 *
 */
public class PointsAddActivity extends PointsActivity{

    /**
     * This is set only by a successful validate(). pointsSubmit and addLibraryEntry read it, so
     * validate must run first.
     */
    private double sinValueEntered = 0;
    /**
     * This is true only when the session held an item to edit at creation. The updateSin branch
     * relies on getPointsToEdit still being non-null at submit time.
     */
    private boolean update = false;
    /**
     * This is the request code for the calculator. The library is started with 0, and
     * onActivityResult treats any code other than this one as a library result.
     */
    private int INTENT_ID_CALC= 123;
    private int points = 0;

    /**
     * Method that gets called when this Activity is created.
     * This method populates the screen with all the objects and button listeners
     * @param savedInstanceState Saved instance of this activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.points_edit);

        setAds((RelativeLayout)findViewById(R.id.scroll_parent));

        //set header title
        TextView header = (TextView)findViewById(R.id.header);

        //check if we are editing an existing points item
        if(PointsSession.getSession().getPointsToEdit() != null){
            update = true;
            header.setText(" Edit ");

            //set points item from session
            Points points = PointsSession.getSession().getPointsToEdit();
            EditText sinDescription = (EditText)findViewById(R.id.sin_desc);
            sinDescription.setText(points.getSinDescription());
            EditText sinValue = (EditText)findViewById(R.id.sin_value);
            sinValue.setText(String.valueOf(points.getSinValue()));
            DatePicker sinDate = (DatePicker)findViewById(R.id.sin_date);
            // The stored date must have eight digits. DatePicker months are 0-based, so the stored
            // month has 1 subtracted.
            int day = Integer.parseInt(String.valueOf(points.getSinDate()).substring(6));
            int month = Integer.parseInt(String.valueOf(points.getSinDate()).substring(4, 6)) - 1;
            int year = Integer.parseInt(String.valueOf(points.getSinDate()).substring(0, 4));
            sinDate.updateDate(year, month, day);

            //if this entry is not in the library then set check box to false
            if(!DBAdapter.getInstance(getApplicationContext()).libraryEntryExists(points.getSinDescription())){
                // This is unchecked only when the description is missing from the library.
                // Otherwise the checkbox keeps the state given by the layout.
                CheckBox add = (CheckBox)findViewById(R.id.addToLibrary);
                add.setChecked(false);
            }
        }

        // Add Points button listener
        RelativeLayout b = (RelativeLayout) findViewById(R.id.add);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointsSubmit();
            }
        });

        // Go to Points Library button listener
        RelativeLayout library = (RelativeLayout) findViewById(R.id.library);
        library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pointsLibraryIntent = new Intent(getApplicationContext(), PointsLibraryActivity.class);

                //set request code as 0
                startActivityForResult(pointsLibraryIntent, 0);
            }
        });

        //check if we are launching this activity from the calculator
        Intent launchIntent = getIntent();
        // -1 means the extra is absent. This runs after the edit fields are filled, so a
        // calculator value replaces the edited item's value.
        int launchFromCalc = launchIntent.getIntExtra("LAUNCH_FROM_CALC", -1);
        if (launchFromCalc > -1){
            //opened from calc
            EditText points = (EditText)findViewById(R.id.sin_value);
            points.setText(String.valueOf(launchFromCalc));
        }

        //make Calculator button visible if it exists and we're not editing a library item
        if((PointsSession.getSession().isEditingLibraryPoint() == false)){
            try{
                // getPackageInfo throws when the calculator package is not installed. The catch
                // below then leaves the button hidden.
                if (getApplicationContext().getPackageManager().getPackageInfo("com.fuppet.ptc", 0) != null) {
                    RelativeLayout calculator = (RelativeLayout)findViewById(R.id.calc_button);
                    calculator.setVisibility(View.VISIBLE);
                    calculator.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent calcIntent = new Intent("android.intent.action.MAIN");
                            ComponentName name =ComponentName.unflattenFromString("com.fuppet.ptc/com.fuppet.ptc.MainActivity");
                            calcIntent.setComponent(name);
                            calcIntent.addCategory("android.intent.category.LAUNCHER");
                            //set request code to be the unique calc id
                            calcIntent.putExtra("requestCode", INTENT_ID_CALC);
                            startActivityForResult(calcIntent, INTENT_ID_CALC);
                        }
                    });

                }
            }catch(Exception e){
                //package doesnt exist, will just not set button to visible
            }

        }

        //hide unecessary views if we're editing the stored library
        if(PointsSession.getSession().isEditingLibraryPoint()){
            // This appends to the header text, so an existing library item reads " Edit Library ".
            header.setText(header.getText() + "Library ");
            library.setVisibility(View.GONE);
            DatePicker sinDate = (DatePicker)findViewById(R.id.sin_date);
            sinDate.setVisibility(View.GONE);
            TextView sinDateLabel = (TextView)findViewById(R.id.sin_date_label);
            sinDateLabel.setVisibility(View.GONE);
            RelativeLayout addCheckBoxLayout = (RelativeLayout)findViewById(R.id.storeCheckBox);
            addCheckBoxLayout.setVisibility(View.GONE);
        }

        // Enter submits the form only when the preference equals the "both" value. The default
        // value is the button-only setting.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String pointsAdd = sharedPref.getString("pointsAddEnter", getString(R.string.pointsAdd_button));
        if(pointsAdd.equals(getString(R.string.pointsAdd_both))) {
            EditText description = (EditText) findViewById(R.id.sin_desc);
            description.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is handled, so one Enter press submits once and not again
                    // on key release.
                    if (event.getAction() == KeyEvent.ACTION_DOWN){
                        switch (keyCode){
                            case KeyEvent.KEYCODE_ENTER:
                                //hide soft keyboard
                                InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(((EditText)findViewById(R.id.sin_value)).getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);

                                pointsSubmit();
                                // Returning true consumes Enter, so no newline is inserted into
                                // the description.
                                return true;
                            default: break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Method to validate fields are entered
     * @return True if validation successful
     */
    private boolean validate(){
        EditText sinValue = (EditText)findViewById(R.id.sin_value);
        if(sinValue.getText() == null || sinValue.getText().length() <= 0){
            Toast.makeText(getApplicationContext(), "Please Enter a Valid Points Value", Toast.LENGTH_LONG).show();
        } else {
            try{
                //check number does not have too many digits
                int digits = 0;
                // digits counts the integer part, minus one for a '-' sign. For example, "-123.4"
                // gives 4 - 1 = 3 and passes, while "1000" gives 4 and fails.
                if (sinValue.getText().toString().indexOf('.') == -1) {
                    if (sinValue.getText().toString().indexOf('-') != -1) {
                        digits = sinValue.getText().length() - 1;
                    }
                    else {
                        digits = sinValue.getText().length();
                    }
                } else {
                    if (sinValue.getText().toString().indexOf('-') != -1) {
                        digits = sinValue.getText().toString().indexOf('.') - 1;
                    }
                    else {
                        digits = sinValue.getText().toString().indexOf('.');
                    }
                }

                if (digits > 3) {
                    Toast.makeText(getApplicationContext(), "Please Enter points less than or equal to 999 only.", Toast.LENGTH_LONG).show();
                }

                // Check for the right number of decimal places
                else if ((sinValue.getText().toString().indexOf('.') != -1) && (sinValue.getText().toString().indexOf('.') != sinValue.getText().toString().length() - 2)) {
                    // The point must be the second-to-last character. "12.5" passes, while "12.55"
                    // and "12." are rejected.
                    Toast.makeText(getApplicationContext(), "Please Enter points to 1 decimal place", Toast.LENGTH_LONG).show();

                } else {
                    // parseDouble can still throw, for example on "-" or "1-2". The catch below
                    // reports that as an invalid value.
                    sinValueEntered = Double.parseDouble(sinValue.getText().toString());

                    return true;
                }
            }catch(Exception e){
                //error parsing points value
                Toast.makeText(getApplicationContext(), "Please Enter a Valid Points Value", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Method to add a leading 0 to the input number if required
     * @param num Number to check
     * @return num with leading 0 if required.
     */
    private String addLeadingZeroToInt(int num){
        // A single digit is padded, so 7 becomes "07". This keeps the built date at a fixed eight
        // digits.
        String str = String.valueOf(num);
        if(str.length() == 1){
            str = "0" + str;
        }
        return str;
    }

    /**
     * Adding new points data to the database
     */
    private void pointsSubmit(){
        if(validate() != false){
            //get the description
            EditText sinDescLayout = (EditText)findViewById(R.id.sin_desc);
            String sinDesc = sinDescLayout.getText().toString();
            if(sinDesc.length() == 0){
                // An empty description falls back to the field's hint text.
                sinDesc = sinDescLayout.getHint().toString();
            }

            //get the date
            DatePicker sinDate = (DatePicker)findViewById(R.id.sin_date);
            String day = addLeadingZeroToInt(sinDate.getDayOfMonth());
            String month = addLeadingZeroToInt(sinDate.getMonth() + 1);
            String year = String.valueOf(sinDate.getYear());
            // Year, month and day are concatenated into the yyyyMMdd int. For example, DatePicker
            // month 0 with day 5 gives "01" and "05".
            int date = Integer.parseInt(year + month + day);

            // Library editing is checked first, so the update branch below only handles
            // non-library edits. If the description changed, a new entry is inserted and then the
            // old one is deleted by its previous description.
            if(PointsSession.getSession().isEditingLibraryPoint()){
                //check an existing library entry is edited and its description has not been changed
                if(PointsSession.getSession().getPointsToEdit() != null
                        && sinDesc.equals(PointsSession.getSession().getPointsToEdit().getSinDescription())){
                    //description has not changed so dont need to worry about checking for duplicates
                    DBAdapter.getInstance(getApplicationContext()).updateLibraryPoint(sinValueEntered, sinDesc, date);
                } else {
                    //store as a new library entry
                    DBAdapter.getInstance(getApplicationContext()).insertLibraryPoint(date, sinValueEntered, sinDesc, getApplicationContext());

                    // The old row is deleted only when an existing library item was being edited.
                    // A brand-new library entry has nothing to remove.
                    if(PointsSession.getSession().getPointsToEdit() != null){
                        //delete old entry
                        DBAdapter.getInstance(getApplicationContext()).deleteLibraryPoint(PointsSession.getSession().getPointsToEdit().getSinDescription());
                    }
                }
                Toast.makeText(getApplicationContext(), "Library Updated", Toast.LENGTH_SHORT).show();
            } else if(update == true){
                //update item in database
                DBAdapter.getInstance(getApplicationContext()).updateSin(PointsSession.getSession().getPointsToEdit().getId(), sinValueEntered, sinDesc, date);

                //store in library if they ticked the checkbox
                addLibraryEntry(sinDesc, date);

                Toast.makeText(getApplicationContext(), "Points Updated", Toast.LENGTH_SHORT).show();
            }else {
                //add sin to database
                DBAdapter.getInstance(getApplicationContext()).insertSin(date, sinValueEntered, sinDesc, getApplicationContext());

                //store in library if they ticked the checkbox
                addLibraryEntry(sinDesc, date);

                Toast.makeText(getApplicationContext(), "Points Added", Toast.LENGTH_SHORT).show();
            }

            //send update intent to widget
            sendUpdateIntent(getApplicationContext());

            //what to do after the points have been added or updated?
            if(update == false){
                // Only new entries honour the after-add preference; edits always finish. Staying
                // clears value and description but keeps the picked date.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                String afterAdd = sharedPref.getString("afterPointsAdded", getString(R.string.afterPointsAdd_return));
                if(afterAdd.equals(getString(R.string.afterPointsAdd_stay))){
                    //they want to stay on the activity to enter another one
                    EditText sinValue = (EditText)findViewById(R.id.sin_value);
                    sinValue.setText("");
                    sinDescLayout.setText("");
                    sinDescLayout.clearFocus();
                    sinValue.setSelected(true);
                } else {
                    finish();
                }
            }else{
                finish();
            }
        }
    }

    /**
     * Method to add a points item to what is stored in the library.
     * This is to allow users to be able to reuse points items by inputting from a preset library.
     * @param pointsDesc Points description
     * @param date Points date
     */
    private void addLibraryEntry(String pointsDesc, int date){
        // Entries are matched by description. An existing entry gets the new value and date,
        // otherwise a new entry is inserted. sinValueEntered must already be set by validate.
        CheckBox addToLibrary = (CheckBox)findViewById(R.id.addToLibrary);
        //add points to library if they ticked the checkbox
        if(addToLibrary.isChecked()){
            //update the existing library entry with this description, otherwise add a new one
            if(DBAdapter.getInstance(getApplicationContext()).libraryEntryExists(pointsDesc)){
                DBAdapter.getInstance(getApplicationContext()).updateLibraryPoint(sinValueEntered, pointsDesc, date);
            } else {
                DBAdapter.getInstance(getApplicationContext()).insertLibraryPoint(date, sinValueEntered, pointsDesc, getApplicationContext());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EditText sinValue = (EditText)findViewById(R.id.sin_value);
        Log.d("PointsAddActivity", "In Activity Result");
        // A calculator result is applied only on RESULT_OK. The extra defaults to 0 when absent,
        // and only an integer value is written.
        if (requestCode == INTENT_ID_CALC){
            // the calculator has returned with a result
            if (resultCode == RESULT_OK) {
                Log.d("PointsAddActivity", "Activity Result - Result OK");
                sinValue.setText(String.valueOf(data.getIntExtra("POINTS_CALC_RETURN", 0)));
            }
        }else{
            //library has returned with data
            Points points = PointsSession.getSession().getPointsLibrarySelected();
            if(points != null){
                EditText sinDescription = (EditText)findViewById(R.id.sin_desc);
                sinDescription.setText(points.getSinDescription());
                sinValue.setText(String.valueOf(points.getSinValue()));
            }
        }
    }



}
