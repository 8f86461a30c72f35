package unnamed;

/**
 * The tasks by id; ids without a task are null.
 */
public final class ItemTable
{
	public static final class Task
	{
		public final String title;
		public final String description;

		public Task(String title, String description)
		{
			this.title = title;
			this.description = description;
		}
	}

	/**
	 * This holds 16 ids, the same length as Stats.progress, which is also indexed by task id.
	 */
	public static Task[] tasks = new Task[16];

	static
	{
		tasks[15] = new Task("收集魔晶", "收集10个魔晶，交给据点的守卫。");
	}
}
