/*
 * Builds a Syntax over five row variables, parses three assignments with it and runs them through
 * one Executer, printing each returned row. It then prints the statements rendered back as text
 * and the value of a bare expression parsed on the same Syntax.
 */
import com.qualara.parser.Executer;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Syntax;

/**
 * Parses a few statements, runs them over three rows, and prints each row and the statements as
 * text.
 */
public class Example {

	public static void main(String[] args) throws Exception
	{
		Syntax syntax = new Syntax(new String[] {"x", "y", "z", "previous", "n"});
		ParseTree pt = new ParseTree(new String[] {
				"z = x + y * 2",
				"previous = lag(x)",
				"n = record()"}, syntax);
		Executer ex = new Executer(pt, syntax);
		
		Object[][] rows = {
				{Double.valueOf(1), Double.valueOf(2), null, null, null},
				{Double.valueOf(3), Double.valueOf(4), null, null, null},
				{Double.valueOf(5), null, null, null, null}};
		
		// The rows go through the same Executer in order, because lag(x) reads the x of the row
		// run before.
		for (int i = 0; i < rows.length; i++)
		{
			Object[] row = ex.run(rows[i]);
			System.out.println("x=" + row[0] + " y=" + row[1] + " z=" + row[2]
					+ " previous=" + row[3] + " n=" + row[4]);
		}
		
		String[] text = ex.toText();
		for (int i = 0; i < text.length; i++)
		{
			System.out.println(text[i]);
		}
		
		System.out.println(new Executer(new ParseTree(new String[] {"2 + 3 * 4"}, syntax), syntax).run());
	}
}
