package com.valderel.pt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valderel.pt.db.DBAdapter;

/**
 * Edits the weight held in preferences: "weightValue" in tenths and "weight" for the unit. The
 * buttons and unit boxes change those keys, and submit saves them to the database.
 */
public class WeightAddActivity extends PointsActivity {

	private SharedPreferences prefs;
	private double weightValueEntered = 0;
	private boolean update = false;
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_edit);

        setAds((RelativeLayout) findViewById(R.id.scroll_parent));
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setDisplayValue();

        RelativeLayout addButton = (RelativeLayout) findViewById(R.id.add);
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				weightSubmit();	
			}
		});//end of onclicklistener
		
		// pounds checkbox
		CheckBox poundsCheckbox = ((CheckBox) this
				.findViewById(R.id.weight_pounds));
		// The boxes start from the stored unit, or kilos if none is stored, and act as a single
		// choice.
		if(prefs.getString("weight", "WEIGHT_KILOS").equals("WEIGHT_LBS")){
			poundsCheckbox.setChecked(true);
		}
		poundsCheckbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Unchecking the active box re-checks it, so one unit stays selected. A failed
					// conversion unchecks the newly clicked box.
					if(((CheckBox) v).isChecked()){
						// attempt to convert and clear other checkboxes if successful		
						if(convertWeight("WEIGHT_LBS")){
							CheckBox anotherCheckbox = ((CheckBox) findViewById(R.id.weight_kilos));
							anotherCheckbox.setChecked(false);
							CheckBox anotherCheckbox2 = ((CheckBox) findViewById(R.id.weight_stones));
							anotherCheckbox2.setChecked(false);
							
							// refresh display
							setDisplayValue();
						}
						else{// we failed to convert
							((CheckBox) v).setChecked(false);
						}
					}
					else{// set ourselves to be checked (this one) but keep the old value. Current value is valid now anyway.
						((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
					}
				}
		 });
        
		// kilos checkbox
		CheckBox kilosCheckbox = ((CheckBox) this
				.findViewById(R.id.weight_kilos));
		if(prefs.getString("weight", "WEIGHT_KILOS").equals("WEIGHT_KILOS")){
			kilosCheckbox.setChecked(true);
		}
		kilosCheckbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(((CheckBox) v).isChecked()){
						// attempt to convert and clear other checkboxes if successful		
						if(convertWeight("WEIGHT_KILOS")){
							CheckBox anotherCheckbox = ((CheckBox) findViewById(R.id.weight_pounds));
							anotherCheckbox.setChecked(false);
							CheckBox anotherCheckbox2 = ((CheckBox) findViewById(R.id.weight_stones));
							anotherCheckbox2.setChecked(false);
							
							// refresh display
							setDisplayValue();
						}
						else{// we failed to convert
							((CheckBox) v).setChecked(false);
						}
					}
					else{// set ourselves to be checked (this one) but keep the old value. Current value is valid now anyway.
						((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
					}
				}
		 });
        
        
		// stones checkbox
		CheckBox stonesCheckbox = ((CheckBox) this
				.findViewById(R.id.weight_stones));
		if(prefs.getString("weight", "WEIGHT_KILOS").equals("WEIGHT_STONES_LBS")){
			stonesCheckbox.setChecked(true);
		}
		stonesCheckbox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(((CheckBox) v).isChecked()){
						// attempt to convert and clear other checkboxes if successful		
						if(convertWeight("WEIGHT_STONES_LBS")){
							CheckBox anotherCheckbox = ((CheckBox) findViewById(R.id.weight_pounds));
							anotherCheckbox.setChecked(false);
							CheckBox anotherCheckbox2 = ((CheckBox) findViewById(R.id.weight_kilos));
							anotherCheckbox2.setChecked(false);
							
							// refresh display
							setDisplayValue();
						}
						else{// we failed to convert
							((CheckBox) v).setChecked(false);
						}
					}
					else{// set ourselves to be checked (this one) but keep the old value. Current value is valid now anyway.
						((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
					}
				}
		 });
        
		// weight loss button
		RelativeLayout downButton = ((RelativeLayout) this.findViewById(R.id.weight_button_loss));
		downButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				lossGainClick(false);
			}
	    });
		
		// weight gain button
		RelativeLayout upButton = ((RelativeLayout) this.findViewById(R.id.weight_button_add));
		upButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				lossGainClick(true);				
			}
	   });
        
        // Alert for New Users 
        if( prefs.getInt("weightValue", 0) == 0){
            // Shown while weightValue is absent or 0, even though the other reads default to 880.
            AlertDialog helpAlert = new AlertDialog.Builder(this).create();
            helpAlert.setTitle("The Weight Screen");

            helpAlert.setMessage("It looks like this is the first time you're logging your weight.  This message is to apologise for the number clicks you will probably need to make to set the right value the first time.  But once set, the value will be remembered so it won't be a " +
                    "pain each time." +
                    "\n\n" + "Thanks,"+
                    "\nSam");
            helpAlert.setButton("Close", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // nothing to do, the dialog just closes
                }
            });

            helpAlert.show();
        }


    }

    private void setDisplayValue(){
        // Same format as Util.formatWeight.
        String weightStr= String.valueOf(prefs.getInt("weightValue", 880));
        String weightType= prefs.getString("weight", "WEIGHT_KILOS");

        TextView weightText= (TextView)findViewById(R.id.weight_value);
        // build formatted weight string
        if(weightType.equals("WEIGHT_KILOS")){
            weightText.setText(weightStr.substring(0 , weightStr.length()-1) + "." + weightStr.substring(weightStr.length()-1) + "kgs");
        }
        else{
            if(weightType.equals("WEIGHT_STONES_LBS")){

                int lbsInt= Integer.parseInt(weightStr) / 10;

                int stones= lbsInt/14;

                int scraps= lbsInt-(14 * stones);

                weightText.setText(stones + "st " + scraps + "." + weightStr.substring(weightStr.length()-1) + "lbs");
            }
            else{//WEIGHT_LBS
                weightText.setText(weightStr.substring(0 , weightStr.length()-1) + "." + weightStr.substring(weightStr.length()-1)+ "lbs");
            }
        }
    }

    private void lossGainClick(boolean addition){
    	
    	int weight= prefs.getInt("weightValue", 880);
    	String weightType= prefs.getString("weight", "WEIGHT_KILOS");

    	
    	// Step in tenths of the stored unit: 0.5 for pounds and stones, 0.1 for kilos.
    	int adjustmentVal= 5;// 0.5 lbs
    	if(weightType.equals("WEIGHT_KILOS")){
    		adjustmentVal= 1;// 0.1 kgs
    	}
    	   	
    	if(addition){
    	     weight+= adjustmentVal;
    	}
    	else{
    	    weight-= adjustmentVal;
    	}
    	
    	// commit writes synchronously, so setDisplayValue reads the new value.
    	prefs.edit().putInt("weightValue", weight).commit();
    	
    	setDisplayValue();
    }
    
    private boolean convertWeight(String newWeightType){
    	
    	boolean success=true;// if conversion fails return false
    	
    	// get the current values
    	int weight= prefs.getInt("weightValue", 880);
    	// Stones and pounds both store pounds, so switching between them changes only the unit
    	// key.
    	String currentWeightType= prefs.getString("weight", "WEIGHT_KILOS");

    	// Both keys are written only after the arithmetic. A value too short for the substrings
    	// throws before that, which leaves the stored value and unit unchanged and returns false.
    	try{
    		// do the conversion 
    		if(currentWeightType.equals("WEIGHT_KILOS")){// we're converting from kgs to lbs
    			// Kilos to pounds in tenths, rounded to the nearest half pound. Example: 793 * 22 =
    			// 17446, whole 174, fraction 46, giving 1745 (174.5 lbs). A fraction of 75 or more goes
    			// to the next whole pound, and one under 25 stays on this whole pound.
    			int convert = weight * 22;
    			// this is done so as not to return a decimal 
    			int whole = Integer.parseInt(String.valueOf(convert).substring(0, String.valueOf(convert).length()-2));
    			int fraction = Integer.parseInt(String.valueOf(convert).substring(String.valueOf(convert).length()-2));
    			if(fraction>=75){
    				convert= (whole+1)*10;
    			}
    			else if(fraction>=25){
    				convert= (whole*10)+5;// add on the fraction value
    			}
    			else{
    				convert= whole*10;
    			}
    			weight= convert;
    		}
    		else{
    			if(newWeightType.equals("WEIGHT_KILOS")){// we're converting from lbs to kgs
    				// Pounds to kilos, rounded to the nearest half kilo. Example: 1745 * 10 / 22 =
    				// 793, whole 79, fraction 3, giving 795 (79.5 kgs). A fraction of 8 or more goes to
    				// the next whole kilo, and one under 3 stays on this whole kilo.
    				int convert = weight * 10;
    				convert = convert / 22;
        			// this is done so as not to return a decimal 
        			int whole = Integer.parseInt(String.valueOf(convert).substring(0, String.valueOf(convert).length()-1));
        			int fraction = Integer.parseInt(String.valueOf(convert).substring(String.valueOf(convert).length()-1));
        			if(fraction>=8){
        				convert= (whole+1)*10;
        			}
        			else if(fraction>=3){
        				convert= (whole*10)+5;// add on the fraction value
        			}
        			else{
        				convert= whole*10;
        			}
        			weight= convert;
    			}
    		}//no else as lbs to st & st to lbs both store the value in lbs
    	    	
	    	// put value & weight type where it belongs
	    	prefs.edit().putInt("weightValue", weight).commit();
	    	prefs.edit().putString("weight", newWeightType).commit();
    	
	    	
    	}
    	catch(Exception e){
    		success=false;
    		// catch any error and return
    		Toast.makeText(getApplicationContext(), "Unable to convert <" + e.getMessage() + ">", Toast.LENGTH_LONG).show();
    		return success;  	}
    
    	return success;
    	
    }
    
	private boolean validate(){
		//validate weight
		boolean valid = false;
		int decimalIndex=0; // number of digits before the decimal point

		TextView weightValue= (TextView) findViewById(R.id.weight_value);
		
		if(weightValue.getText()!= null && weightValue.getText().length() >0){
			try{
				
				 // a minus sign or a decimal part must not count towards the digits before the decimal point,
				 // so work on the index of the . if here at all
				if(weightValue.getText().toString().indexOf('.')== -1){
					if(weightValue.getText().toString().indexOf('-')!= -1){// no . but - time to remove -1
						decimalIndex= (weightValue.getText().length()-1);// minus 1 for the -
					}
					else{ 
						decimalIndex= (weightValue.getText().length());
					}
				}
				else{ // . present
					if(weightValue.getText().toString().indexOf('-')!= -1){// don't have the - count in the calculation
						decimalIndex= (weightValue.getText().toString().indexOf('.')-1);
					}
					else{
						decimalIndex= (weightValue.getText().toString().indexOf('.'));
					}
				}
				
				if( decimalIndex > 3){
					Toast.makeText(getApplicationContext(), "Please Enter a weight less than or equal to 999 only.", Toast.LENGTH_LONG).show();
				}
				else{
					
					// validate the weight to 1 decimal place                            
	                if(        (weightValue.getText().toString().indexOf('.') != -1) &&
	                        (weightValue.getText().toString().indexOf('.') != (weightValue.getText().toString().length()-2)))
	                {
	                        // more than 1 decimal place
	                        Toast.makeText(getApplicationContext(), "Please enter a weight to 1 decimal place", Toast.LENGTH_LONG).show();
	                }
					else{
						//set the value now
						weightValueEntered = Double.parseDouble(weightValue.getText().toString());
						valid = true;
					}
				}
			}// end of try block
			catch(Exception e){
				Toast.makeText(getApplicationContext(), "Please enter a valid weight value", Toast.LENGTH_LONG).show();
			}
		}
		else{// no weight
		Toast.makeText(getApplicationContext(), "Please enter a valid weight value", Toast.LENGTH_LONG).show();
		}	
				
		return valid;
	}
	
	/**
	 * Pads a day or month to two digits so the joined date parses as yyyyMMdd.
	 */
	private String addLeadingZeroToInt(int intValue){
		String value = String.valueOf(intValue);
		
		if(value.length() == 1){
			value = "0" + value;
		}
		return value;
	}

	
	private void weightSubmit(){
		 
		 // Saves the stored preference value, not the text on screen.
		 int weightValue= prefs.getInt("weightValue", 880);
		 String weightType= prefs.getString("weight", "WEIGHT_KILOS");
		 
		 DatePicker date= (DatePicker) findViewById(R.id.weight_date);
		 
		 String dayOfMonth= addLeadingZeroToInt(date.getDayOfMonth());
		 String month= addLeadingZeroToInt((date.getMonth()+1));// + 1 as the month is 0 based
		 String year= String.valueOf(date.getYear());
		 
		 int weightDate= Integer.parseInt(year+month+dayOfMonth);
		 
		// check here if there is a weight for that day already, if, so update, if not add
		 int weightID= DBAdapter.getInstance(getApplicationContext()).getDaysWeightExists(weightDate);
		 
		 // 0 from getDaysWeightExists means no weight exists for that date, so one is inserted.
		 // Otherwise the existing row is updated.
		 if(weightID != 0){
			// update the weight in the db
				DBAdapter.getInstance(getApplicationContext()).updateWeight(weightID,weightValue,weightType,weightDate);
				
				Toast.makeText(getApplicationContext(), "Weight Updated", Toast.LENGTH_SHORT).show();
		 }
		else{
			// insert the weight into the db
			DBAdapter.getInstance(getApplicationContext()).insertWeight(weightDate, weightValue, weightType, getApplicationContext());
			
			Toast.makeText(getApplicationContext(), "Weight Added", Toast.LENGTH_SHORT).show();
		}
			
		 finish();
	}

}
