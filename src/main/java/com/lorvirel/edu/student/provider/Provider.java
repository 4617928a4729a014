/*
 * Defines the content-provider contract: shared MIME types plus nested column classes, each with a
 * content URI, authority, table name and column names. HistoryJsonProvider uses HistoryJsonColumns
 * to match URIs, name its table and build queries. Three more column classes follow the same
 * layout for episodes, purchases and a shopping cart. Each implements BaseColumns, which adds _ID
 * and _COUNT.
 */
package com.lorvirel.edu.student.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Provider {

	/**
	 * HistoryJsonProvider.getType returns this for the collection URI and CONTENT_ITEM_TYPE for a
	 * URI ending in a row id.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.huan.child";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.huan.child";

	/**
	 * 历史JSON数据Columns
	 */
	public static final class HistoryJsonColumns implements BaseColumns {

		/**
		 * Its authority and the history_jsons path must match the patterns registered in the
		 * provider's UriMatcher. Inserts accept only this exact URI.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://com.lorvirel.provider.standard.history_json/history_jsons");
		public static final String AUTHORITY = "com.lorvirel.provider.standard.history_json";
		public static final String TABLE_NAME = "history_json";

		/**
		 * The constant name and the column name differ: request URLs are stored in the product_id
		 * column, so raw SQL on this table must use product_id.
		 */
		public static final String REQUEST_URL = "product_id";

		/**
		 * Likewise, the result JSON lives in the product_name column.
		 */
		public static final String RESULT_JSON = "product_name";

		/**
		 * Filled from System.currentTimeMillis by the provider's two-argument insert and update;
		 * insert writes 0 when no value is given.
		 */
		public static final String UPDATE_TIME = "update_time";
	}

	/**
	 * 商品数据columns
	 */
	public static final class EpisodesColumns implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://com.lorvirel.provider.child.Episodes/episodes");
		public static final String AUTHORITY = "com.lorvirel.provider.child.Episodes";
		public static final String TABLE_NAME = "episodes";

		public static final String PRODUCT_ID = "product_id";

		public static final String PRODUCT_NAME = "product_name";

		public static final String IMG_URL = "img_url";

		public static final String TYPE = "type";

		public static final String PRICE = "price";
	}

	/**
	 * 已购数据columns
	 */
	public static final class PurchasedColumns implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://com.lorvirel.provider.child.Purchased/purchases");
		public static final String AUTHORITY = "com.lorvirel.provider.child.Purchased";
		public static final String TABLE_NAME = "purchased";

		public static final String PRODUCT_ID = "product_id";

		public static final String PRODUCT_NAME = "product_name";

		public static final String IMG_URL = "img_url";

		public static final String ORDER_ID = "order_id";

		public static final String PRICE = "price";
		
		public static final String BOOK_TYPE = "book_type";
		
		public static final String BOOK_MODE = "book_mode";
		
		public static final String TOP_CLASSIFICATION_ID = "top_classification_id";
	}

	// 自由购物车
		public static final class ShoppingcartColumns implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://com.lorvirel.provider.child.shoppingcart/shoppingcarts");
		public static final String AUTHORITY = "com.lorvirel.provider.child.shoppingcart";
		public static final String TABLE_NAME = "shoppingcart";
		
		public static final String PRODUCT_ID = "product_id";

		public static final String PRODUCT_NAME = "product_name";

		public static final String IMG_URL = "img_url";
		
		public static final String BOOK_TYPE = "book_type";
				
		public static final String PRICE = "price";
		
		public static final String BOOK_MODE = "book_mode";
		
		public static final String TOP_CLASSIFICATION_ID = "top_classification_id";
	}
}
