package com.solroro.taxiweb.form_parking;

//элемент списка районов на экране стоянки
public class item_list_raions {
 /**
  * All fields are kept as strings exactly as given to the constructor.
  */
 String say_order_;
 String id_;
 String pr_;
 String raiony_;
 String sost_raion_;
 String col_zagolovok_;
 String svobod_;
 String vsego_poz_;
//конструктор класса
public item_list_raions(String gde_party_v_final_buffer__skolko_raz_povtoryalosya_,String id__poza_party, String id_party_,String raiony_string_parking_arrayListForBuffer,String sost_raiona, String st_click_al_row_map_string,String raion_db_int_base_buffer, String usc){
	
	// Each argument goes to a field with a different name; this list gives the pairs.
	say_order_ = gde_party_v_final_buffer__skolko_raz_povtoryalosya_;
	id_ = id__poza_party;
	
	pr_ = id_party_;
	raiony_ = raiony_string_parking_arrayListForBuffer;	
	sost_raion_ = sost_raiona;
	
    col_zagolovok_ = st_click_al_row_map_string;
	svobod_ = raion_db_int_base_buffer;
	vsego_poz_ = usc;

	
}

	
}
