/*
 * Holds the comment-list response that CommVideoFragment parses with Gson: a success flag and
 * message at the top, then a ValueBean with a total count and a list of DataEntity rows, one row
 * per comment. Gson matches JSON keys to these field names exactly as written, leading capital
 * included, so renaming a field stops that key from being filled.
 */
package cn.com.belsalor.cms.playback.bean;

import java.util.List;

/**
 * 获取视频点评
 */
public class CommVideo {

	private boolean Success;
	private String Message;
	/**
	 * Left null when the response has no Value key; CommVideoFragment checks for that before
	 * reading the list.
	 */
	private ValueBean Value;

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean Success) {
		this.Success = Success;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public ValueBean getValue() {
		return Value;
	}

	public void setValue(ValueBean Value) {
		this.Value = Value;
	}

	public static class ValueBean {

		private int TotalCount;
		/**
		 * Gson fills a List field with an ArrayList, and CommVideoFragment relies on that when it
		 * casts the result.
		 */
		private List<DataEntity> Data;

		public void setTotalCount(int TotalCount) {
			this.TotalCount = TotalCount;
		}

		public void setData(List<DataEntity> Data) {
			this.Data = Data;
		}

		public int getTotalCount() {
			return TotalCount;
		}

		public List<DataEntity> getData() {
			return Data;
		}

		/**
		 * Non-static, so code other than the parser must create one through an enclosing
		 * ValueBean, as in value.new DataEntity().
		 */
		public class DataEntity {

			private int CreatorID;
			private String Content;
			private String CommentType;
			private String CreatorName;
			private String CreateTime;
			private String IsPublic;
			private String Progress;
			/**
			 * Kept as a string, yet the fragment's comparator parses it with Integer.parseInt to
			 * sort rows by descending ID, so a non-numeric value makes that sort throw.
			 */
			private String ID;

			public void setCommentType(String CommentType) {
				this.CommentType = CommentType;
			}

			public void setProgress(String progress) {
				this.Progress = progress;
			}

			public void setContent(String Content) {
				this.Content = Content;
			}

			public void setIsPublic(String IsPublic) {
				this.IsPublic = IsPublic;
			}

			public void setCreatorID(int CreatorID) {
				this.CreatorID = CreatorID;
			}

			public void setCreateTime(String CreateTime) {
				this.CreateTime = CreateTime;
			}

			public void setID(String ID) {
				this.ID = ID;
			}

			public void setCreatorName(String CreatorName) {
				this.CreatorName = CreatorName;
			}

			public String getCommentType() {
				return CommentType;
			}

			public String getProgress() {
				return Progress;
			}

			public String getContent() {
				return Content;
			}

			public String getIsPublic() {
				return IsPublic;
			}

			public int getCreatorID() {
				return CreatorID;
			}

			public String getCreateTime() {
				return CreateTime;
			}

			public String getID() {
				return ID;
			}

			public String getCreatorName() {
				return CreatorName;
			}
		}
	}
}
