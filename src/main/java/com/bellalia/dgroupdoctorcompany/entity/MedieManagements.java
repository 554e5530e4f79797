/*
 * Extends Result with list_datas, a list of MedieManagement goods records. Each record has string
 * attributes, a GoodsType value/title pair and a Goods reference with a type, id and title.
 */
package com.bellalia.dgroupdoctorcompany.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class MedieManagements extends Result {
	public ArrayList<MedieManagement> list_datas;

	public class MedieManagement {

		/**
		 * Field names include $, which Java allows in identifiers. Any mapping that uses field
		 * names sees the $ as part of the name, so renaming a field changes that key.
		 */
		public String goods$abbr;
		public String goods$general_name;
		public String goods$manufacturer;
		public String goods$specification;
		public String goods$company;
		public String goods$form;
		public String goods$trade_name;

		public String goods$bar_code;
		public String goods$image;
		public String goods$pack_specification;
		public String goods$number;

		public GoodsType goods$type;
		public Goods goods;


		public class GoodsType {

			public String value;
			public String title;
		}

		public class Goods {

			public String _type;
			public String id;
			public String title;
		}

		public class GoodsBizType {

			public String _type;
			public int id;
			public String name;
			public String title;
		}

		public class GoodsUnit {

			public String id;
			public String name;
		}
	}
}
